/*
 * Models one message of a one-to-one chat whose row type is stored, not worked out: whoever builds
 * the instance must call setItemType, because the field stays 0 until then. Every field has a
 * setter, so messages can be put together locally as well as read from data.
 */
package com.welverex.sns.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of a one-to-one chat; itemType picks the row layout of FriendChatAdapter.
 */
public class MyCustomeChatBean implements MultiItemEntity {
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    /**
     * Declared with the raw MessageInfo type, so getData().getInfo() returns Object and callers
     * have to cast it.
     */
    private MessageInfo data;
    private int itemType;
    /**
     * Unlike the pet and moment beans, this _request_id has a setter.
     */
    private String _request_id;

    public UserBaseBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserBaseBean fromUser) {
        this.fromUser = fromUser;
    }

    public UserBaseBean getToUser() {
        return toUser;
    }

    public void setToUser(UserBaseBean toUser) {
        this.toUser = toUser;
    }

    public MessageInfo getData() {
        return data;
    }

    public void setData(MessageInfo data) {
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String get_request_id() {
        return _request_id;
    }

    public void set_request_id(String _request_id) {
        this._request_id = _request_id;
    }

    /**
     * The type parameter T sets the type of info; diamond and show_diamond sit beside the text,
     * time and type as strings.
     */
    public static class MessageInfo<T> {
        private String msg;
        private String create_at;
        private String type;
        private String diamond;
        private String show_diamond;
        private T info;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public String getShow_diamond() {
            return show_diamond;
        }

        public void setShow_diamond(String show_diamond) {
            this.show_diamond = show_diamond;
        }

        public T getInfo() {
            return info;
        }

        public void setInfo(T info) {
            this.info = info;
        }
    }
}
