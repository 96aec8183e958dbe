/*
 * Holds an image url and a status string; only the status has a setter, so it is the one field
 * callers change.
 */
package com.welverex.sns.bean;

public class BurnAfterReadBean {
    private String image_url;
    private String status;

    public String getImage_url() {
        return image_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
