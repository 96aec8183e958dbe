/*
 * One greeting entry: sender uid, avatar, nickname, last message, update time, a quality_anchor
 * flag and a message count. Every value is a string, so msg_count has to be parsed before it can
 * be counted.
 */
package com.welverex.sns.bean;

public class FriendGreetBean {
    private String uid;
    private String avatar;
    private String nickname;
    private String last_msg;
    private String update_at;
    private String quality_anchor;
    private String msg_count;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public String getQuality_anchor() {
        return quality_anchor;
    }

    public String getMsg_count() {
        return msg_count;
    }
}
