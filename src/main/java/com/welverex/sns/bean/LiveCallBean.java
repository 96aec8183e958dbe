/*
 * Holds a liveCall string that can be set but has no getter in this class.
 */
package com.welverex.sns.bean;

public class LiveCallBean {
    private String liveCall;

    public void setLiveCall(String liveCall) {
        this.liveCall = liveCall;
    }
}
