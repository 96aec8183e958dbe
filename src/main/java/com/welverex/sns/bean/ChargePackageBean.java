/*
 * Holds a top-level coin string, a wxpayReferer string and a list of packages. Each package keeps
 * its money, original price, coin, tag and descriptions as text, plus a local checked flag.
 */
package com.welverex.sns.bean;

import java.util.List;

public class ChargePackageBean {
    private String coin;
    private String wxpayReferer;
    /**
     * ListBean here resolves to the nested ChargePackageBean.ListBean, not the package's generic
     * ListBean.
     */
    private List<ListBean> list;

    public String getCoin() {
        return coin;
    }

    public String getWxpayReferer() {
        return wxpayReferer;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String money;
        /**
         * money and original_price are both strings, so any comparison between them needs parsing
         * first.
         */
        private String original_price;
        private String coin;
        private String tag;
        private String desc;
        private String vip_desc;
        /**
         * The only package field with a setter; it is false until setChecked is called, so callers
         * track the selection on the items themselves.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getCoin() {
            return coin;
        }

        public String getTag() {
            return tag;
        }

        public String getDesc() {
            return desc;
        }

        public String getVip_desc() {
            return vip_desc;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
