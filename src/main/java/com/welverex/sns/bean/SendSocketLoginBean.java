/*
 * Both classes set every field in their constructors and offer no getters, so values are fixed at
 * creation and reach JSON only through field-based serialization.
 */
package com.welverex.sns.bean;

/**
 * The "connect.login" socket message: {"type":"connect.login","data":{"uid":"...","token":"..."}}.
 */
public class SendSocketLoginBean {
    private String type;
    private DataBean data;

    public SendSocketLoginBean(String type, DataBean data) {
        this.type = type;
        this.data = data;
    }

    public static class DataBean {
        private String uid;
        private String token;

        public DataBean(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }
    }
}
