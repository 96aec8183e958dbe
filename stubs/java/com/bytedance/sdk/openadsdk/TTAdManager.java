// Stand-in for the Bytedance ad SDK's TTAdManager (service not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in's plain ads need no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
