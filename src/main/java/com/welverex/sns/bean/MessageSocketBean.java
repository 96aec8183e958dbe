/*
 * Models one chat message from the socket: sender, receiver and a DataBean payload. The caller
 * chooses T to match the payload's type string, and all fields are read-only.
 */
package com.welverex.sns.bean;

/**
 * Data of a "message.send" socket message; info is typed by the message type.
 */
public class MessageSocketBean<T> {
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    private DataBean<T> data;

    public UserBaseBean getFromUser() {
        return fromUser;
    }

    public UserBaseBean getToUser() {
        return toUser;
    }

    public DataBean<T> getData() {
        return data;
    }

    /**
     * Keeps type, msg, diamond, show_diamond and create_at as strings; diamond values must be
     * parsed before arithmetic.
     */
    public static class DataBean<T> {
        private String type;
        private String msg;
        private String diamond;
        private String show_diamond;
        private String create_at;
        /**
         * Typed by T, so a wrong T compared with the actual payload shows up only where info is
         * used.
         */
        private T info;

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getDiamond() {
            return diamond;
        }

        public String getShow_diamond() {
            return show_diamond;
        }

        public String getCreate_at() {
            return create_at;
        }

        public T getInfo() {
            return info;
        }
    }
}
