// Stand-in for the Umeng agoo vivo push channel's VivoRegister (service not available here).
package org.android.agoo.vivo;

import android.content.Context;

/**
 * Unlike Umeng's VivoRegister, register here does nothing and starts no vivo push registration.
 */
public class VivoRegister {

    /** The vendor push channel does not exist here; push goes through PushAgent alone. */
    public static void register(Context context) {
    }
}
