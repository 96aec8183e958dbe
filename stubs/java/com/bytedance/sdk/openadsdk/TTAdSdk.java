// Stand-in for the Bytedance ad SDK's TTAdSdk (service not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Ignores the config in this stub, unlike the SDK, which sets itself up with the app id it
     * carries.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return adManager;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
