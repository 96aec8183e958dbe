/*
 * Lays items out in a horizontal row, not reversed. Each smoothScrollToPosition gets a fresh
 * scroller whose speed follows scrollSpeed, which may be changed between scrolls.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A horizontal LinearLayoutManager whose smooth scrolls run at an adjustable speed.
 */
public class CustomScrollSpeedHorzitontalinearLayoutManager extends LinearLayoutManager {

    /**
     * Multiple of the default smooth-scroll speed (25 ms per inch): 1 is the default, 0.5 half
     * as fast.
     */
    private float scrollSpeed = 1f;

    public CustomScrollSpeedHorzitontalinearLayoutManager(Context context) {
        // Horizontal orientation with reverseLayout false, so the first item sits at the start
        // edge.
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is time per pixel, so dividing by 2 halves it and doubles the
                // speed, while 0.5 doubles the time. A scrollSpeed of 0 makes the time per pixel
                // infinite.
                return super.calculateSpeedPerPixel(displayMetrics) / scrollSpeed;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
