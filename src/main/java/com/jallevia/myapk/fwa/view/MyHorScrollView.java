/*
 * A horizontal scroll view that reports each scroll change to at most one listener, passing the
 * current horizontal offset. Setting a listener replaces the previous one, and passing null stops
 * the reports.
 */
package com.jallevia.myapk.fwa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(MyHorScrollView view, int x);
    }

    private OnScrollListener scrollListener;

    public MyHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The field is read once, so the null check and the call act on the same listener.
        OnScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScroll(this, getScrollX());
        }
    }
    public void setOnScrollChanged(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
