/*
 * A ScrollView under its own class name; the constructor with attributes lets layouts inflate it
 * from XML.
 */
package com.jallevia.myapk.fwa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Adds no behaviour of its own beyond ScrollView.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
