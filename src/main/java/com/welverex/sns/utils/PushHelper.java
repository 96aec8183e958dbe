/*
 * Keeps one activity reference fixed at construction; the class has no behaviour beyond that.
 */
package com.welverex.sns.utils;

import android.app.Activity;

/**
 * Holds the activity that set up push (MainActivity); the device registration and alias are done
 * by MainActivity itself. Its callers only construct it.
 */
public class PushHelper {

    private final Activity activity;

    public PushHelper(Activity activity) {
        this.activity = activity;
    }
}
