/*
 * Builds a fresh insertion-ordered map on every call from stored prefs, the device's ANDROID_ID,
 * package info, the analytics channel and Build.BRAND, so a changed login shows up at once.
 * getQueryString URL-encodes that same map for links, and HttpClient merges it into every form
 * body, letting caller values win on shared keys.
 */
package com.welverex.sns.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.umeng.analytics.AnalyticsConfig;
import com.welverex.sns.MyApplication;
import com.welverex.sns.utils.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters sent with every API request and appended to web page links: the signed-in user,
 * the device and the app build.
 */
public class CommonParams {

    public static Map<String, String> getParams() {
        Context context = MyApplication.getAppContext();
        // LinkedHashMap keeps insertion order, so the query string always reads uid, token,
        // device_id, version, channel, brand.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", UserPrefs.getInstance().getString("user_uid", ""));
        params.put("token", UserPrefs.getInstance().getString("user_token", ""));
        params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("version", getVersionName(context));
        params.put("channel", AnalyticsConfig.getChannel(context));
        params.put("brand", Build.BRAND);
        return params;
    }

    /**
     * The parameters as a URL query string, without a leading "?" or "&".
     */
    public static String getQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys are appended raw and only values are encoded; e.g. a value "a b&c" becomes
            // "a+b%26c".
            builder.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        // Java requires every platform to support UTF-8, so the fallback returning the raw value
        // is not reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
