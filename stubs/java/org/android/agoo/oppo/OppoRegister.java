// Stand-in for the Umeng agoo OPPO push channel's OppoRegister (service not available here).
package org.android.agoo.oppo;

import android.content.Context;

/**
 * Unlike Umeng's OppoRegister, register here ignores its ids and keys and starts no OPPO push
 * registration.
 */
public class OppoRegister {

    /** The vendor push channel does not exist here; push goes through PushAgent alone. */
    public static void register(Context context, String appId, String appKey) {
    }
}
