/*
 * Holds a flat set of settings as plain mutable fields, almost all typed as String, plus two
 * nested holders and one list of strings. FloatBean carries an image and a url, and UpgradeBean
 * carries version, description, force, url and version name. There is no logic: each getter
 * returns its field as stored and each setter replaces it. A field therefore stays null until
 * something sets it, and no value is parsed, trimmed or range-checked. Values that read like
 * amounts, times or flags are still text, and each caller must convert them and decide what null
 * or bad input means.
 */
package com.welverex.sns.refoctbean;

import java.util.List;

/**
 * Instances come from the implicit no-argument constructor, so every reference field starts null.
 * Accessor names repeat the underscored field names verbatim; for example, chat_diamond_tip pairs
 * with getChat_diamond_tip and setChat_diamond_tip. A renamed field needs its accessor pair
 * renamed to keep that match.
 */
public class SystemConfigurationBean {
    private String chat_diamond_tip;
    private String bind_phone_toast;
    private String group_chat_notice_url;
    private String group_chat_notice;
    private String group_chat_default_gift;
    /**
     * This is a nested object rather than text, and it stays null until setHome_floating_window
     * runs, so readers must check it before asking for its image or url.
     */
    private FloatBean home_floating_window;
    private String qqKey;                           // qq群key
    private String  qqQun;                          // qq群
    /**
     * A flag-like value kept as String: nothing here parses it, so a reader compares text and must
     * decide for itself what null or an unexpected value means.
     */
    private String is_new_user;
    private String quality_match_coin;
    private String quality_match_vip;
    private String game_anchor_id;
    private String game_room_id;
    /**
     * Fields whose names speak of coins, ratios or message prices are all text here; parsing them
     * into numbers is left to each reader, which must handle null, blank and non-numeric input.
     */
    private String compete_guard_coin;
    private String android_state;
    private String overseas_video_coin_vip;
    private String overseas_video_coin;
    /**
     * Time-like values such as match_timeout, live_close_time and match_cancel_time carry no unit
     * or range in this class; whatever converts them fixes the unit.
     */
    private String match_timeout;
    private String default_message_coin;
    private String vip_message_coin;
    private String live_close_time;
    private String match_cancel_time;
    private String text_check_wx;
    private String room_tip;
    /**
     * Stored as text with no check against zero; a caller that parses it and divides by the result
     * has to guard that case itself.
     */
    private String coin_ratio;
    private String custom_anchor_wx;
    private String custom_user_wx;
    /**
     * Each range is packed into a single String; the bean neither splits nor validates it, so its
     * format is whatever the code that sets it and the code that reads it agree on.
     */
    private String call_voice_range;
    private String call_video_range;
    /**
     * Null until setUpgrade runs; the getter hands back this same object, so changes made through
     * it alter this bean.
     */
    private UpgradeBean upgrade;
    private String custom_service;
    private String ios_state;
    private String voice_coin;
    private String video_coin;
    private String video_coin_vip;
    private String pay_type;
    /**
     * The three storage settings are held like any other text; nothing in this class joins them or
     * checks them against each other.
     */
    private String oss_endpoint;
    private String oss_bucket;
    private String oss_host;
    private String official_accounts;
    /**
     * The setter keeps the caller's list reference and the getter returns that same reference, so
     * edits made through either side are visible to both; null is stored and returned as is.
     */
    private List<String> novice_pop_list;
    private String skip_guide;

    /**
     * Returns the stored object itself, not a copy, so setting its image or url through the result
     * changes this bean's state.
     */
    public FloatBean getHome_floating_window() {
        return home_floating_window;
    }

    public void setHome_floating_window(FloatBean home_floating_window) {
        this.home_floating_window = home_floating_window;
    }

    /**
     * Static nested, so it can be created without an outer instance; both fields start null and
     * are replaced wholesale by their setters.
     */
    public static class FloatBean{
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public String getQqQun() {
        return qqQun;
    }

    public void setQqQun(String qqQun) {
        this.qqQun = qqQun;
    }

    public String getChat_diamond_tip() {
        return chat_diamond_tip;
    }

    public void setChat_diamond_tip(String chat_diamond_tip) {
        this.chat_diamond_tip = chat_diamond_tip;
    }

    public String getBind_phone_toast() {
        return bind_phone_toast;
    }

    public void setBind_phone_toast(String bind_phone_toast) {
        this.bind_phone_toast = bind_phone_toast;
    }

    public String getGroup_chat_notice_url() {
        return group_chat_notice_url;
    }

    public void setGroup_chat_notice_url(String group_chat_notice_url) {
        this.group_chat_notice_url = group_chat_notice_url;
    }

    public String getGroup_chat_notice() {
        return group_chat_notice;
    }

    public void setGroup_chat_notice(String group_chat_notice) {
        this.group_chat_notice = group_chat_notice;
    }

    public String getGroup_chat_default_gift() {
        return group_chat_default_gift;
    }

    public void setGroup_chat_default_gift(String group_chat_default_gift) {
        this.group_chat_default_gift = group_chat_default_gift;
    }

    public String getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(String is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getQuality_match_coin() {
        return quality_match_coin;
    }

    public void setQuality_match_coin(String quality_match_coin) {
        this.quality_match_coin = quality_match_coin;
    }

    public String getQuality_match_vip() {
        return quality_match_vip;
    }

    public void setQuality_match_vip(String quality_match_vip) {
        this.quality_match_vip = quality_match_vip;
    }

    public String getGame_anchor_id() {
        return game_anchor_id;
    }

    public void setGame_anchor_id(String game_anchor_id) {
        this.game_anchor_id = game_anchor_id;
    }

    public String getGame_room_id() {
        return game_room_id;
    }

    public void setGame_room_id(String game_room_id) {
        this.game_room_id = game_room_id;
    }

    public String getCompete_guard_coin() {
        return compete_guard_coin;
    }

    public void setCompete_guard_coin(String compete_guard_coin) {
        this.compete_guard_coin = compete_guard_coin;
    }

    public String getAndroid_state() {
        return android_state;
    }

    public void setAndroid_state(String android_state) {
        this.android_state = android_state;
    }

    public String getOverseas_video_coin_vip() {
        return overseas_video_coin_vip;
    }

    public void setOverseas_video_coin_vip(String overseas_video_coin_vip) {
        this.overseas_video_coin_vip = overseas_video_coin_vip;
    }

    /**
     * Stores the reference given: passing null clears the list, and passing an empty list keeps it
     * empty, with no defaulting in either case.
     */
    public void setNovice_pop_list(List<String> novice_pop_list) {
        this.novice_pop_list = novice_pop_list;
    }

    public List<String> getNovice_pop_list() {
        return novice_pop_list;
    }

    public String getOfficial_accounts() {
        return official_accounts;
    }

    public void setOfficial_accounts(String official_accounts) {
        this.official_accounts = official_accounts;
    }

    public String getOss_host() {
        return oss_host;
    }

    public void setOss_host(String oss_host) {
        this.oss_host = oss_host;
    }

    public String getOss_bucket() {
        return oss_bucket;
    }

    public void setOss_bucket(String oss_bucket) {
        this.oss_bucket = oss_bucket;
    }

    public String getOss_endpoint() {
        return oss_endpoint;
    }

    public void setOss_endpoint(String oss_endpoint) {
        this.oss_endpoint = oss_endpoint;
    }

    public String getVideo_coin() {
        return video_coin;
    }

    public String getVideo_coin_vip() {
        return video_coin_vip;
    }

    public void setVideo_coin_vip(String video_coin_vip) {
        this.video_coin_vip = video_coin_vip;
    }

    public void setVideo_coin(String video_coin) {
        this.video_coin = video_coin;
    }

    public String getVoice_coin() {
        return voice_coin;
    }

    public void setVoice_coin(String voice_coin) {
        this.voice_coin = voice_coin;
    }

    public String getIos_state() {
        return ios_state;
    }

    public void setIos_state(String ios_state) {
        this.ios_state = ios_state;
    }

    public String getCustom_service() {
        return custom_service;
    }

    public void setCustom_service(String custom_service) {
        this.custom_service = custom_service;
    }

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(UpgradeBean upgrade) {
        this.upgrade = upgrade;
    }

    public String getCall_video_range() {
        return call_video_range;
    }

    public void setCall_video_range(String call_video_range) {
        this.call_video_range = call_video_range;
    }

    public String getCall_voice_range() {
        return call_voice_range;
    }

    public void setCall_voice_range(String call_voice_range) {
        this.call_voice_range = call_voice_range;
    }

    public String getCustom_user_wx() {
        return custom_user_wx;
    }

    public void setCustom_user_wx(String custom_user_wx) {
        this.custom_user_wx = custom_user_wx;
    }

    public String getCustom_anchor_wx() {
        return custom_anchor_wx;
    }

    public void setCustom_anchor_wx(String custom_anchor_wx) {
        this.custom_anchor_wx = custom_anchor_wx;
    }

    public String getCoin_ratio() {
        return coin_ratio;
    }

    public void setCoin_ratio(String coin_ratio) {
        this.coin_ratio = coin_ratio;
    }

    public String getRoom_tip() {
        return room_tip;
    }

    public void setRoom_tip(String room_tip) {
        this.room_tip = room_tip;
    }

    public String getText_check_wx() {
        return text_check_wx;
    }

    public void setText_check_wx(String text_check_wx) {
        this.text_check_wx = text_check_wx;
    }

    public String getMatch_cancel_time() {
        return match_cancel_time;
    }

    public void setMatch_cancel_time(String match_cancel_time) {
        this.match_cancel_time = match_cancel_time;
    }

    public String getLive_close_time() {
        return live_close_time;
    }

    public void setLive_close_time(String live_close_time) {
        this.live_close_time = live_close_time;
    }

    public String getVip_message_coin() {
        return vip_message_coin;
    }

    public void setVip_message_coin(String vip_message_coin) {
        this.vip_message_coin = vip_message_coin;
    }

    public String getDefault_message_coin() {
        return default_message_coin;
    }

    public void setDefault_message_coin(String default_message_coin) {
        this.default_message_coin = default_message_coin;
    }

    public String getMatch_timeout() {
        return match_timeout;
    }

    public void setMatch_timeout(String match_timeout) {
        this.match_timeout = match_timeout;
    }

    public String getOverseas_video_coin() {
        return overseas_video_coin;
    }

    public void setOverseas_video_coin(String overseas_video_coin) {
        this.overseas_video_coin = overseas_video_coin;
    }

    /**
     * Static nested and, like the outer class, pure storage; version and version_name are separate
     * texts that the class never compares or keeps consistent with each other.
     */
    public static class UpgradeBean {

        private String version;
        private String desc;
        /**
         * Kept as a String, not a boolean, so a caller tests its text; null and any unexpected
         * value need handling by that caller.
         */
        private String force;
        private String url;
        private String version_name;

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getForce() {
            return force;
        }

        public void setForce(String force) {
            this.force = force;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Like every accessor here, this one is unsynchronized, so an instance shared between threads
     * needs its ordering supplied from outside.
     */
    public String getSkip_guide() {
        return skip_guide;
    }

    public void setSkip_guide(String skip_guide) {
        this.skip_guide = skip_guide;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
