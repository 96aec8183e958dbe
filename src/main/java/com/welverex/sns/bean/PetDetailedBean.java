/*
 * Pairs one pet's detail in InfoBean with a list of related pets in ListBean. The info has the
 * detail image, name, have_pet flag and coin; each list entry has an id, name, thumbnail and type.
 */
package com.welverex.sns.bean;

import java.util.List;

public class PetDetailedBean {
    private InfoBean info;
    /**
     * ListBean here means the nested PetDetailedBean.ListBean, not the package's generic ListBean.
     */
    private List<ListBean> list;

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Returns null when the info part is absent, so check it before reading detail fields.
     */
    public static class InfoBean {
        private String detail_image;
        private String name;
        private String have_pet;
        private String coin;

        public String getDetail_image() {
            return detail_image;
        }

        public String getName() {
            return name;
        }

        public String getHave_pet() {
            return have_pet;
        }

        public String getCoin() {
            return coin;
        }
    }

    public static class ListBean {
        private String pet_id;
        private String name;
        private String thumb_url;
        private String pet_type;

        public String getPet_id() {
            return pet_id;
        }

        public String getName() {
            return name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getPet_type() {
            return pet_type;
        }
    }
}
