/*
 * Holds a list of notice items and a can_off string. Each ItemBean has the content, a banner_type
 * and a url, all read-only through getters.
 */
package com.welverex.sns.bean;

import java.util.List;

public class NoticeBean {
    private List<ItemBean> list;
    /**
     * A string, not a boolean, so callers compare its text value.
     */
    private String can_off;

    public List<ItemBean> getList() {
        return list;
    }

    public String getCan_off() {
        return can_off;
    }

    public static class ItemBean {
        private String content;
        private String banner_type;
        private String url;

        public String getContent() {
            return content;
        }

        public String getBanner_type() {
            return banner_type;
        }

        public String getUrl() {
            return url;
        }
    }
}
