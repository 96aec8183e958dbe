/*
 * The outer class is empty; the gift's id, name and icon live in the nested DataBean.
 */
package com.welverex.sns.bean;

/**
 * Data of a "gift.send" socket message.
 */
public class GiftSocketBean {
    public static class DataBean {
        /**
         * An int, so it reads 0 when it is never set, unlike the string fields, which read null.
         */
        private int gift_id;
        private String name;
        private String icon;

        public int getGift_id() {
            return gift_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
