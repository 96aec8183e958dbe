/*
 * Reads and writes typed values in one private preferences file of the application context, so any
 * component can share settings without holding a Context. Writes use apply, so they are visible to
 * reads in this process at once and reach the disk later. Lists and maps become JSON text through
 * one Gson instance and are parsed back on read.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.MyApplication;

import java.util.List;
import java.util.Map;

/**
 * App-wide settings in one SharedPreferences file. Lists and maps are stored as JSON strings.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "app_prefs";

    private final Gson gson = new Gson();

    private PrefsHelper() {
    }

    // The file of the running application, looked up on each use (the platform caches it).
    private SharedPreferences prefs() {
        // Uses the application context, so no activity is kept alive by the stored file handle.
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance; holder-class initialisation makes it a single instance
         * across threads.
         */
        private static final PrefsHelper instance = new PrefsHelper();
    }

    public static PrefsHelper getInstance() {
        return SingletonHolder.instance;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply does not wait for the disk write, and putting a null string removes the key, so a
        // later getString returns its default.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * Stores the list as a JSON array.
     */
    public <T> void put(String key, List<T> list) {
        // Any element type is written, but getList parses the text back as strings, e.g. ["a","b"]
        // returns a two-element list.
        prefs().edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * Reads a list of strings stored with put; null when nothing is stored.
     */
    public List<String> getList(String key) {
        String json = prefs().getString(key, null);
        // Covers both a missing key and a stored empty string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<String> at runtime, which
        // Gson needs to build the right collection.
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public void putMap(String key, Map<String, String> map) {
        // A null map is written as the JSON text null, which getMap parses back to null.
        prefs().edit().putString(key, gson.toJson(map)).apply();
    }

    /**
     * Reads a map stored with putMap; null when nothing is stored.
     */
    public Map<String, String> getMap(String key) {
        String json = prefs().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
