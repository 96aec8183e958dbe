/*
 * Holds one image url, which can be read and replaced.
 */
package com.welverex.sns.bean;

public class BigPicBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
