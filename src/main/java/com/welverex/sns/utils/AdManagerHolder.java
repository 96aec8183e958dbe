/*
 * Starts the TTAd SDK once per process and then serves its ad manager.
 */
package com.welverex.sns.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.welverex.sns.R;

/**
 * Initialises the ad SDK once, with the app id stored in pref "ttad_app_id", and hands out its
 * TTAdManager.
 */
public class AdManagerHolder {

    private static boolean initialized;

    /**
     * Synchronized together with the flag so concurrent callers start the SDK only once; later
     * calls, even with another context, do nothing.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            // An unset pref gives an empty app id.
            String appId = PrefsHelper.getInstance().getString("ttad_app_id", "");
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(context.getString(R.string.app_name))
                    .build());
            initialized = true;
        }
    }

    /**
     * Reads the manager straight from the SDK without checking the flag, so init has to have run
     * first.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
