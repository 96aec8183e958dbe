/*
 * Checks the draw-over-other-apps permission only where the platform gates it.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the pet floating window).
 */
public class OverlayPermission {

    public static boolean isGranted(Context context) {
        // Before Android M the permission comes with installation, so the answer there is always
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
