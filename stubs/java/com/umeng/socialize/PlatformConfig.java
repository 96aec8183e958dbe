// Stand-in for the Umeng share SDK's PlatformConfig (service not available here).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class PlatformConfig {

    private static final Set<SHARE_MEDIA> configured = EnumSet.noneOf(SHARE_MEDIA.class);

    /**
     * This stub drops the keys, unlike the Umeng SDK, which keeps them.
     */
    public static void setWeixin(String appId, String appSecret) {
        configured.add(SHARE_MEDIA.WEIXIN);
        configured.add(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQZone(String appId, String appKey) {
        configured.add(SHARE_MEDIA.QQ);
        configured.add(SHARE_MEDIA.QZONE);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return configured.contains(platform);
    }
}
