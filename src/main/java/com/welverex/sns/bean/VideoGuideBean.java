/*
 * Holds one video_url string, exposed through a single getter.
 */
package com.welverex.sns.bean;

public class VideoGuideBean {
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
