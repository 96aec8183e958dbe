// Stand-in for the Umeng common SDK's UMConfigure (service not available here).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Nothing to set up: no data leaves the device. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
