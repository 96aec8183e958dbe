/*
 * One game-gift message: sender avatar and nickname, plus the gift's name, count, icon, lucky_type
 * and times. gift_num and gift_times are strings, so a multiplication or comparison needs parsing
 * first, and there are no setters.
 */
package com.welverex.sns.bean;

public class GameGiftSocketBean {
    private String avatar;
    private String nickname;
    private String gift_name;
    private String gift_num;
    private String gift_icon;
    private String lucky_type;
    private String gift_times;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getGift_icon() {
        return gift_icon;
    }

    public String getLucky_type() {
        return lucky_type;
    }

    public String getGift_times() {
        return gift_times;
    }
}
