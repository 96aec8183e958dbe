// Stand-in for the Umeng agoo Xiaomi push channel's MiPushRegistar (service not available here).
package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Unlike Umeng's MiPushRegistar, register here ignores its ids and keys and starts no Xiaomi push
 * registration.
 */
public class MiPushRegistar {

    /** The vendor push channel does not exist here; push goes through PushAgent alone. */
    public static void register(Context context, String appId, String appKey) {
    }
}
