// Stand-in for the Umeng agoo Huawei push channel's HuaWeiRegister (service not available here).
package org.android.agoo.huawei;

import android.app.Application;

/**
 * Unlike Umeng's HuaWeiRegister, register here does nothing and starts no Huawei push
 * registration.
 */
public class HuaWeiRegister {

    /** The vendor push channel does not exist here; push goes through PushAgent alone. */
    public static void register(Application application) {
    }
}
