/*
 * Carries the client's start-up settings as strings, along with two nested key pairs. The qq and
 * weixin fields share AppKeyBean, and the code ids and app id are kept as plain text.
 */
package com.welverex.sns.bean;

/**
 * Start-up settings of the Android client.
 */
public class AndroidSataBean {
    private String android_state;
    private AppKeyBean qq;
    private AppKeyBean weixin;
    private String splash_code_id;
    private String ttad_app_id;
    private String jili_code_id;

    public String getAndroid_state() {
        return android_state;
    }

    public AppKeyBean getQq() {
        return qq;
    }

    public AppKeyBean getWeixin() {
        return weixin;
    }

    public String getSplash_code_id() {
        return splash_code_id;
    }

    public String getTtad_app_id() {
        return ttad_app_id;
    }

    public String getJili_code_id() {
        return jili_code_id;
    }

    /**
     * One appid and key pair, read-only through its getters.
     */
    public static class AppKeyBean {
        private String appid;
        private String key;

        public String getAppid() {
            return appid;
        }

        public String getKey() {
            return key;
        }
    }
}
