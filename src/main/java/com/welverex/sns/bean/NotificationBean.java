/*
 * A local chat notification made of sender uid, count, nickname, level and message type. Every
 * field has a setter so it can be built in code.
 */
package com.welverex.sns.bean;

import java.io.Serializable;

/**
 * A local chat notification; travels as a Serializable intent extra.
 */
public class NotificationBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; changing the
     * fields changes that id.
     */
    private String uid;
    /**
     * An int count, 0 until setNotificationNum is called.
     */
    private int notificationNum;
    private String nickName;
    /**
     * Has a setter but no getter here, so readers of this class cannot get the level back.
     */
    private String level;
    private String msgType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public void setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
