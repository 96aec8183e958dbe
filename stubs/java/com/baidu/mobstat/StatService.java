// Stand-in for the Baidu mobile statistics SDK's StatService (service not available here).
package com.baidu.mobstat;

import android.content.Context;

/**
 * Nothing is collected or sent here.
 */
public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    /**
     * Empty in this stub, unlike Baidu's SDK, where start begins collecting app statistics.
     */
    public static void start(Context context) {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTrackWebview) {
    }
}
