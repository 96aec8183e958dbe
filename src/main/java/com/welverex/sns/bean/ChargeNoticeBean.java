/*
 * Holds notices grouped in nested lists, each entry having a nickname, a description and a type.
 */
package com.welverex.sns.bean;

import java.util.List;

public class ChargeNoticeBean {
    /**
     * The outer list holds groups and each group is a list of entries; ListBean here means the
     * nested class, which shadows the package's generic ListBean.
     */
    private List<List<ListBean>> list;

    public List<List<ListBean>> getList() {
        return list;
    }

    public static class ListBean {
        private String nickname;
        private String desc;
        private String type;

        public String getNickname() {
            return nickname;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }
    }
}
