/*
 * Holds a page of moments: each ListBean entry has author, content, time, images, love and comment
 * counts and a nested list of CommentBean comments.
 */
package com.welverex.sns.bean;

import java.util.List;

public class MomentsListBean {
    /**
     * ListBean here means MomentsListBean.ListBean, which shadows the package's generic ListBean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String uid;
        private String avatar;
        private String nickname;
        private String content;
        private String create_at;
        private String _request_id;
        /**
         * comment_num, is_love and love_count are the only entry fields with setters, so they are
         * the ones that change in place after loading. All three are strings, so a count must be
         * parsed, changed and written back as text, for example "3" becomes "4".
         */
        private String comment_num;
        private String is_love;
        private String love_count;
        /**
         * Image addresses are kept as plain strings, with no setter.
         */
        private List<String> imgs;
        private List<CommentBean> comment;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String get_request_id() {
            return _request_id;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getIs_love() {
            return is_love;
        }

        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        public String getLove_count() {
            return love_count;
        }

        public void setLove_count(String love_count) {
            this.love_count = love_count;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        /**
         * A comment's nickname and content can be replaced; its id cannot.
         */
        public static class CommentBean {
            private String id;
            private String nickname;
            private String content;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
