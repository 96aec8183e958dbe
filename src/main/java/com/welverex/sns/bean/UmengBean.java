/*
 * Pairs a type string with a MessageSocketBean, so a pushed chat message parses straight into the
 * socket message type.
 */
package com.welverex.sns.bean;

/**
 * Chat push payload; its data is a chat message.
 */
public class UmengBean {
    private String type;
    private MessageSocketBean data;

    public String getType() {
        return type;
    }

    public MessageSocketBean getData() {
        return data;
    }
}
