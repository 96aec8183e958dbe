/*
 * Treats a user as signed in only when both values are present in UserPrefs; an empty uid or an
 * empty token counts as signed out.
 */
package com.welverex.sns.utils;

import android.text.TextUtils;

/**
 * Tells whether a user is signed in: a stored uid and token.
 */
public class LoginChecker {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserPrefs.getInstance().getString("user_uid", ""))
                && !TextUtils.isEmpty(UserPrefs.getInstance().getString("user_token", ""));
    }
}
