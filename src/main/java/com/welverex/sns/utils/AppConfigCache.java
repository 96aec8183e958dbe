/*
 * Writes the fetched config and its upgrade and float-window sections to PrefsHelper string keys.
 * Every review-time switch is derived from the single stored androidStatus value. The save methods
 * are independent and may run in any order, and each key overwrites its last value. The switches
 * read prefs on every call, so they follow the newest saved state without a restart.
 */
package com.welverex.sns.utils;

import android.text.TextUtils;

import com.welverex.sns.refoctbean.SystemConfigurationBean;

/**
 * Keeps the server's app config (api/User.Info/getConfig) in PrefsHelper under the keys the
 * screens read, and answers the switches that depend on it.
 */
public class AppConfigCache {

    /**
     * The server's android_state while the app is under store review. The splash screen stores
     * the value as "androidStatus" too, before any config has been fetched.
     */
    private static final String STATE_AUDIT = "1";

    /**
     * This build names its coins "美豆", not "彩豆".
     */
    private static final boolean CAI_DOU_VERSION = false;

    /**
     * QQ's link that opens the "join group" page for a group key.
     */
    private static final String QQ_JOIN_GROUP_URL = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * The holder class is initialised, and the instance built, only on the first getInstance call;
     * class initialisation guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        private static final AppConfigCache instance = new AppConfigCache();
    }

    public static AppConfigCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each field is copied as text as given; the force flag, for example, is not parsed into a
     * boolean.
     */
    public void saveUpgrade(SystemConfigurationBean.UpgradeBean upgrade) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putString("serverVersionCode", upgrade.getVersion());
        prefs.putString("serverVersionName", upgrade.getVersion_name());
        prefs.putString("upgradeDesc", upgrade.getDesc());
        prefs.putString("isForceUpgrade", upgrade.getForce());
        prefs.putString("apkDownloadUrl", upgrade.getUrl());
    }

    public void saveFloatWindow(SystemConfigurationBean.FloatBean floatWindow) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putString("float_img", floatWindow.getImage());
        prefs.putString("float_url", floatWindow.getUrl());
    }

    public void saveConfig(SystemConfigurationBean config) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        // The same key the splash screen writes, so a fetched config replaces that early value.
        prefs.putString("androidStatus", config.getAndroid_state());
        prefs.putString("qq_qun", config.getQqQun());
        // A null or empty key stores "" rather than a partial link. Otherwise the key is appended
        // to the encoded group address, e.g. key abc makes the link end in %26k%3Dabc.
        prefs.putString("qq_url", TextUtils.isEmpty(config.getQqKey()) ? "" : QQ_JOIN_GROUP_URL + config.getQqKey());
        prefs.putString("customeService", config.getCustom_service());
        prefs.putString("payType", config.getPay_type());
        prefs.putString("defaultMsgCoin", config.getDefault_message_coin());
        prefs.putString("vipMsgCoin", config.getVip_message_coin());
        prefs.putString("ossEndPoint", config.getOss_endpoint());
        prefs.putString("ossBucket", config.getOss_bucket());
        prefs.putString("ossHost", config.getOss_host());
        // A missing list leaves the previously stored list in place instead of erasing it.
        if (config.getNovice_pop_list() != null) {
            prefs.put("novice_pop_list", config.getNovice_pop_list());
        }
        // Marks that a config has been saved at least once; nothing here resets it.
        prefs.putBoolean("hasSaveConfigInfo", true);
    }

    /**
     * True while the server reports the app under store review.
     */
    public static boolean isAuditMode() {
        // Compares stored text, so a missing key or any other state counts as not in review; the
        // constant is the receiver, so a null value cannot throw.
        return STATE_AUDIT.equals(PrefsHelper.getInstance().getString("androidStatus", ""));
    }

    /**
     * Review state: upgrade prompts are held back and the "yingyongbao" channel hides its
     * social tabs.
     */
    public static boolean isConfigReady() {
        return isAuditMode();
    }

    /**
     * These switches all return the same stored state as isAuditMode, so they turn on and off
     * together.
     */
    public static boolean shouldSkipAd() {
        return isAuditMode();
    }

    public static boolean isProtocolCheckEnabled() {
        return isAuditMode();
    }

    public static boolean isVipHidden() {
        return isAuditMode();
    }

    public static boolean isChargeHidden() {
        return isAuditMode();
    }

    /**
     * During review the customer service chat loads no history or FAQ.
     */
    public static boolean isEnabled() {
        return isAuditMode();
    }

    /**
     * A compile-time constant, so this is false in this build whatever the server sends.
     */
    public static boolean isCaiDouVersion() {
        return CAI_DOU_VERSION;
    }
}
