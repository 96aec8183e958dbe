/*
 * Pairs a type string with a nested data object of uri, uri_text and content strings; nothing has
 * a setter, so values are fixed once parsed.
 */
package com.welverex.sns.bean;

/**
 * System push payload.
 */
public class SystemBean {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uri;
        private String uri_text;
        private String content;

        public String getUri() {
            return uri;
        }

        public String getUri_text() {
            return uri_text;
        }

        public String getContent() {
            return content;
        }
    }
}
