// Stand-in for RxLifecycle's RxLifecycle (library not served by any registry).
package com.dhh.rxlifecycle2;

import android.app.Activity;

public class RxLifecycle {
    public static LifecycleManager with(Activity activity) {
        return new LifecycleManager(activity);
    }
}
