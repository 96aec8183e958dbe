/*
 * Holds gift data, a request id and a gift type, all as strings and read-only through getters.
 */
package com.welverex.sns.bean;

public class GiftBean {
    private String giftData;
    private String requestId;
    private String giftType;

    public String getGiftData() {
        return giftData;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getGiftType() {
        return giftType;
    }
}
