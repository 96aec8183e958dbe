// Stand-in for the Umeng share SDK's UMShareAPI, sign-in through WeChat/QQ (service not available here).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * No platform app can be reached here. A sign-in answers with an identity only when a test or a
 * try set one with {@link #setPlatformIdentity}; otherwise it reports the platform as unavailable
 * (not set up in PlatformConfig) or the sign-in as cancelled.
 */
public class UMShareAPI {

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> identities = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Sets the auth data (e.g. "openid", "accessToken", "uid") the platform answers with; null
     * clears it.
     */
    public static synchronized void setPlatformIdentity(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            identities.remove(platform);
        } else {
            identities.put(platform, new HashMap<>(data));
        }
    }

    /**
     * This stub keeps the config but never reads it, so needAuthOnGetUserInfo changes nothing
     * here, unlike the Umeng SDK, where it makes each profile request authorize again.
     */
    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data;
        synchronized (UMShareAPI.class) {
            data = identities.get(platform);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException(platform + " is not available"));
                } else if (data == null) {
                    listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                } else {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(data));
                }
            }
        });
    }

    /** No platform activity is ever started here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
