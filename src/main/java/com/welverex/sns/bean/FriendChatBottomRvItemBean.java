/*
 * One bottom-panel tile made of an image id and a label, both fixed at construction.
 */
package com.welverex.sns.bean;

/**
 * A tile of the chat bottom panel: imgId is a drawable resource id as a decimal string.
 */
public class FriendChatBottomRvItemBean {
    /**
     * Because it is stored as text, it must be parsed back to an int before it can be used as a
     * resource id.
     */
    private String imgId;
    private String text;

    public FriendChatBottomRvItemBean(String imgId, String text) {
        this.imgId = imgId;
        this.text = text;
    }

    public String getImgId() {
        return imgId;
    }

    public String getText() {
        return text;
    }
}
