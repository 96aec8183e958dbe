/*
 * Wraps a nested data object with an id and a status, both strings, so status values are compared
 * as text.
 */
package com.welverex.sns.bean.socket_bean;

public class PictureBurnSocketBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String status;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
