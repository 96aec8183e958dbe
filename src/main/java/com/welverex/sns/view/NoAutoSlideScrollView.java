/*
 * Reports each scroll position change to an optional listener and never scrolls by itself to keep
 * a focused child on screen.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class NoAutoSlideScrollView extends NestedScrollView {


    private OnObservableScrollListener listener;

    public NoAutoSlideScrollView(Context context) {
        super(context);
    }

    public NoAutoSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutoSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the base class updates its state, with the new and old left and top scroll
        // positions.
        if (null != listener) {
            listener.onObservableScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means moving focus or resizing a child never triggers an automatic scroll to
        // reveal it.
        return 0;
    }

    public interface OnObservableScrollListener {
        void onObservableScroll(int l, int t, int oldl, int oldt);
    }

}
