/*
 * Holds a typeCall string that can only be set, plus a nested DataBean whose roomId is read
 * through getData().getRoomId().
 */
package com.welverex.sns.bean;

public class MatchSuccessInfo {
    private String typeCall;
    private DataBean data;

    public void setTypeCall(String typeCall) {
        this.typeCall = typeCall;
    }

    /**
     * Returns null when data was never filled, so getData().getRoomId() needs a check first.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;

        public String getRoomId() {
            return roomId;
        }
    }
}
