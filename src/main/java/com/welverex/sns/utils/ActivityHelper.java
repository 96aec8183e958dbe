/*
 * Wraps one activity reference, fixed at construction; no method here reads it back.
 */
package com.welverex.sns.utils;

import android.app.Activity;

/**
 * Holds the activity it was created for. Its callers only construct it.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
