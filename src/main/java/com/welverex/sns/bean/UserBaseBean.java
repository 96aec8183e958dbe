/*
 * Small user record of uid, avatar, nickname and level, all strings, so level must be parsed
 * before any numeric comparison.
 */
package com.welverex.sns.bean;

public class UserBaseBean {
    private String uid;
    private String avatar;
    private String nickname;
    private String level;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLevel() {
        return level;
    }
}
