// Stand-in for RxGalleryFinal's Logger (library not served by any registry).
package cn.finalteam.rxgalleryfinal.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "RxGalleryFinal";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
