// Stand-in for the Umeng agoo Meizu push channel's MeizuRegister (service not available here).
package org.android.agoo.mezu;

import android.content.Context;

/**
 * Unlike Umeng's MeizuRegister, register here ignores its ids and keys and starts no Meizu push
 * registration.
 */
public class MeizuRegister {

    /** The vendor push channel does not exist here; push goes through PushAgent alone. */
    public static void register(Context context, String appId, String appKey) {
    }
}
