/*
 * AppCompat text view that adds no behavior, only the constructors used from code and from layout
 * inflation.
 */
package com.jallevia.myapk.fwa.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
