/*
 * Sends payment, VIP, recharge and webview-failure events to MobclickAgent. Each event is labelled
 * with the logged-in user's uid, read from UserPrefs. Every method is static and keeps no state.
 * The three payment-result methods add a local timestamp to the label. The game-pay method sends
 * its event only while a flag in PrefsHelper marks the user as being in a game room.
 */
package com.welverex.sns.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsEvents {

    /**
     * Sends the event only when the stored isInGameRoom flag is true. A missing flag reads as
     * false, so nothing is sent.
     */
    public static void reportGamePaySuccess(Context context) {
        if (PrefsHelper.getInstance().getBoolean("isInGameRoom", false)) {
            MobclickAgent.onEvent(context, "native_pay_success_by_game");
        }
    }

    public static void reportPaySuccess(Context context, String message) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // The label is uid/message/time, with time in MM-dd HH:mm:ss. With no stored uid the label
        // starts with a slash. A new formatter is built on every call and uses the device's
        // default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        MobclickAgent.onEvent(context, "native_pay_success", uid + "/" + message + "/" + formatter.format(new Date(System.currentTimeMillis())));
    }

    public static void reportPayCancel(Context context, String message) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // Same uid/message/time label as reportPaySuccess, sent under the cancel event id.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        MobclickAgent.onEvent(context, "native_pay_cancel", uid + "/" + message + "/" + formatter.format(new Date(System.currentTimeMillis())));
    }

    public static void reportPayFail(Context context, String message) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // Same label layout again, sent under the fail event id.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        MobclickAgent.onEvent(context, "native_pay_fail", uid + "/" + message + "/" + formatter.format(new Date(System.currentTimeMillis())));
    }

    public static void reportOpenVip(Context context, String message) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // No timestamp here, so the label has two slash-separated parts.
        MobclickAgent.onEvent(context, "open_vip", uid + "/" + message);
    }

    public static void reportSelectChargePackage(Context context, String packageName) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        MobclickAgent.onEvent(context, "select_charge_package", uid + "/" + packageName);
    }

    public static void reportChargeMeidou(Context context, String packageName) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        MobclickAgent.onEvent(context, "charge_meidou", uid + "/" + packageName);
    }

    public static void reportWebviewFail(Context context, String packageName) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        MobclickAgent.onEvent(context, "webview_fail", uid + "/" + packageName);
    }

    public static void reportWebviewFailCode(Context context, int code, String packageName) {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // Shares the webview_fail event id with reportWebviewFail, so this label has three parts
        // instead of two, such as uid/404/name.
        MobclickAgent.onEvent(context, "webview_fail", uid + "/" + code + "/" + packageName);
    }

}
