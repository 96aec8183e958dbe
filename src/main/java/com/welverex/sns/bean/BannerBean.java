/*
 * One banner entry made of four strings, with getters only, so callers cannot change it after
 * loading.
 */
package com.welverex.sns.bean;

public class BannerBean {
    private String bannerType;
    private String name;
    private String url;
    private String image;

    public String getBannerType() {
        return bannerType;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
