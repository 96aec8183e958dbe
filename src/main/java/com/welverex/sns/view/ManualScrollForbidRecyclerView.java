package com.welverex.sns.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that only scrolls from code: a finger cannot drag it, while its items still
 * receive their taps.
 */
public class ManualScrollForbidRecyclerView extends RecyclerView {

    public ManualScrollForbidRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
