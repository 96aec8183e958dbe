/*
 * Colors the status bar with a color whose alpha is scaled by a factor from 0 to 1. On Lollipop
 * and later, the window's status-bar color is set directly and layout is extended behind the bar.
 * On KitKat, the bar is made translucent, and a View of status-bar height with id
 * android.R.id.custom is added to the decor view or recolored. applyStatusBar uses the two static
 * fields as its color and factor.
 */
package com.welverex.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：系统状态栏工具
 */
public class StatusBarUtils {
    /**
     * Both start at 0: blendColorAlpha(0, 0) treats the zero alpha byte as 0xff, scales it by 0
     * and returns 0, so applyStatusBar before setting them gives a fully transparent bar.
     */
    public static int statusBarColor;
    public static float statusBarAlpha;

    public static void applyStatusBar(Activity activity) {
        applyStatusBarColor(activity, statusBarColor, statusBarAlpha);
    }

    public static void applyStatusBarColor(Activity activity, int color, @FloatRange(from = 0, to = 1) float alpha) {
        setWindowStatusBarColor(activity.getWindow(), color, alpha);
    }

    public static void setWindowStatusBarColor(Window window, int color, @FloatRange(from = 0, to = 1) float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(blendColorAlpha(color, alpha));
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiVisibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarView((ViewGroup) window.getDecorView(), color, alpha);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiVisibility);
        }

    }

    public static void setStatusBarView(ViewGroup decorView, int color, @FloatRange(from = 0, to = 1) float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int blendAlphaColor = blendColorAlpha(color, alpha);
            View statusBarView = decorView.findViewById(android.R.id.custom);
            // The overlay is created only when it is missing and the blended color is not 0.
            // Reusing the id means a second call finds and recolors the first overlay instead of
            // adding another, even when the new color is 0.
            if (statusBarView == null && blendAlphaColor != 0) {
                statusBarView = new View(decorView.getContext());
                statusBarView.setId(android.R.id.custom);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decorView.getContext()));
                decorView.addView(statusBarView, layoutParams);
            }
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(blendAlphaColor);
            }
        }
    }

    /**
     * Uses the platform's status_bar_height dimension when it exists; otherwise it converts 24dp
     * with the system display metrics, which is 72 px at a density of 3.0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24, Resources.getSystem().getDisplayMetrics());
        }
        return result;
    }
    /**
     * Lets the view keep clear of the status bar: it is padded by the system window insets.
     */
    public static void fitStatusBar(View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
            // requestApplyInsets exists only from API 20 (KITKAT_WATCH), so older versions just
            // get the fitsSystemWindows flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                view.requestApplyInsets();
            }
        }
    }

    public static int blendColorAlpha(int color, @FloatRange(from = 0, to = 1) float alpha) {
        // A color with a zero alpha byte is treated as opaque: 0xFF0000 with alpha 0.5 gives 255 ×
        // 0.5 = 127, so the result is 0x7FFF0000. Likewise, 0x80FF0000 with 0.5 gives 128 × 0.5 =
        // 64, so 0x40FF0000. The >>> shift avoids sign extension of the top byte.
        int userAlpha = (color & 0xff000000) == 0 ? 0xff : (color>>>24);
        return (((int)(userAlpha * alpha) << 24) | (0x00ffffff & color));
    }


}
