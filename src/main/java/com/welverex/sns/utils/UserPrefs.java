package com.welverex.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welverex.sns.MyApplication;

/**
 * Settings of the signed-in user (uid, token, profile values) in their own file, so that
 * signing out clears them all at once.
 */
public class UserPrefs {

    private static final String PREFS_NAME = "user_prefs";


    private UserPrefs() {
    }

    // The file of the running application, looked up on each use (the platform caches it).
    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        private static final UserPrefs instance = new UserPrefs();
    }

    public static UserPrefs getInstance() {
        return SingletonHolder.instance;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every value of the signed-in user, so the next start asks for a login.
     */
    public void clearUser(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
