/*
 * Models one customer-service chat message: a sender, a receiver and a payload. It tells the list
 * adapter which row to draw for it. getItemType works the row out on every call from the stored
 * logged-in uid and the payload type, so nothing is cached. MessageInfo carries the text, time and
 * type, and its InfoBean holds the image, title, description and numbered entries.
 */
package com.welverex.sns.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welverex.sns.utils.UserPrefs;
import java.util.List;

/**
 * One message of the customer-service chat.
 */
public class CustomeChatBean implements MultiItemEntity {
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    private MessageInfo data;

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

    /**
     * Row type of ChatMessageAdapter: 1 own text, 2 own picture, 3 other's text, 4 other's picture,
     * 5 other's FAQ list. Own messages are those whose sender is the logged-in user.
     */
    @Override
    public int getItemType() {
        // fromUser and data must both be set before the adapter asks for the type, because both
        // are dereferenced here directly.
        boolean own = UserPrefs.getInstance().getString("user_uid", "").equals(fromUser.getUid());
        String type = data.getType();
        // Images are checked first, so an image from either side never reaches the FAQ check; for
        // example, another user's image gives 4.
        if ("image".equals(type)) {
            return own ? 2 : 4;
        }
        // Only another user's custom_faq gets row 5, while the logged-in user's own custom_faq
        // falls through to 1. A null type matches neither constant and ends up as a text row.
        if (!own && "custom_faq".equals(type)) {
            return 5;
        }
        return own ? 1 : 3;
    }

    public static class MessageInfo {
        private String msg;
        private String create_at;
        private String type;
        private InfoBean info;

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

        public InfoBean getInfo() {
            return info;
        }

        /**
         * Each of its list entries pairs an int num with a title.
         */
        public static class InfoBean {
            private String image_url;
            private String title;
            private String desc;
            private List<ListItemBean> lists;

            public String getImage_url() {
                return image_url;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public List<ListItemBean> getLists() {
                return lists;
            }

            public static class ListItemBean {
                private int num;
                private String title;

                public int getNum() {
                    return num;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
