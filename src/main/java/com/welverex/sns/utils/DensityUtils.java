/*
 * Converts density-independent sizes to pixels through one lazily created shared instance.
 */
package com.welverex.sns.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

    private static DensityUtils instance;

    private DensityUtils() {
    }

    public static synchronized DensityUtils getInstance() {
        if (instance == null) {
            instance = new DensityUtils();
        }
        return instance;
    }

    /**
     * Converts dp to whole pixels for the context's screen density, rounded to the nearest pixel.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28 px.
        return (int) (dp * density + 0.5f);
    }
}
