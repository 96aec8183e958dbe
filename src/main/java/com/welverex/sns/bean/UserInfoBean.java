/*
 * Account profile as parsed from a reply: uid and token, public profile fields, VIP state, coin
 * balance and four audit_ fields. Every value, is_vip, age and coin included, is a String, so
 * callers parse or compare text. The class has only getters, so an instance is read-only once
 * filled.
 */
package com.welverex.sns.bean;

public class UserInfoBean {
    private String uid;
    private String token;
    private String nickname;
    private String avatar;
    private String sex;
    private String age;
    private String page_cover;
    private String text_signature;
    private String is_vip;
    private String vip_expire_date;
    private String coin;
    private String quality_anchor;
    /**
     * Each audit_ field sits beside a public counterpart (nickname, avatar, page_cover,
     * text_signature); nothing here decides which of the pair a screen shows.
     */
    private String audit_nickname;
    private String audit_avatar;
    private String audit_page_cover;
    private String audit_text_signature;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getVip_expire_date() {
        return vip_expire_date;
    }

    public String getCoin() {
        return coin;
    }

    public String getQuality_anchor() {
        return quality_anchor;
    }

    public String getAudit_nickname() {
        return audit_nickname;
    }

    public String getAudit_avatar() {
        return audit_avatar;
    }

    public String getAudit_page_cover() {
        return audit_page_cover;
    }

    public String getAudit_text_signature() {
        return audit_text_signature;
    }
}
