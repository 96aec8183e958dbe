/*
 * A reply describing VIP state through isVip and is_svip, a wxpayReferer string and the list of
 * purchasable packages; flags and prices stay strings as parsed.
 */
package com.welverex.sns.bean;

import java.util.List;

public class VIPPackageBean {
    private String isVip;
    private String is_svip;
    private String wxpayReferer;
    /**
     * Null when nothing assigns it, as when a parser finds no list key, so check before iterating.
     */
    private List<ListBean> list;

    public String getIsVip() {
        return isVip;
    }

    public String getIs_svip() {
        return is_svip;
    }

    public String getWxpayReferer() {
        return wxpayReferer;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String money;
        private String original_price;
        private String type;
        /**
         * The only mutable field: setSelected marks a package locally, and no getter is declared
         * here.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getType() {
            return type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
