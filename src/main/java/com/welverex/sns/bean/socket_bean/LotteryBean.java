/*
 * Wraps a nested data object whose only value is a url string.
 */
package com.welverex.sns.bean.socket_bean;

public class LotteryBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
