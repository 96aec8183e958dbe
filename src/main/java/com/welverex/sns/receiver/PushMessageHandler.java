/*
 * Handles pushes from the Umeng push SDK and turns their custom JSON payloads into system
 * notifications that open a matching screen. Pass-through messages go to showNotification, which
 * picks a bean type by whether the raw payload contains "message.send", maps the type to a target
 * activity and posts under id 0. If parsing or building throws there, a generic notification that
 * opens MainActivity is posted under id 1. Notification messages are first handled by the SDK and
 * then parsed again by showMessageNotification, which posts under its own fixed id. Every path
 * creates its channel on Android O and later before building.
 */
package com.welverex.sns.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.activity.ChargeActivity;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.activity.OpenVipActivity;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.bean.SystemBean;
import com.welverex.sns.bean.UmengBean;
import com.welverex.sns.utils.UserPrefs;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * @Description: 推送消息处理
 */
public class PushMessageHandler extends UmengMessageHandler {

    private int notifyIndex = 0;
    /**
     * Reassigned on every showMessageNotification call before it is built, so nothing from an
     * earlier push carries into the next one.
     */
    private Notification.Builder builder;
    /**
     * Set inside showNotification on every path, the catch block included, before notify is called
     * on it.
     */
    private NotificationManager notificationManager;

    /**
     * Fixed id for message notifications: each new push replaces the previous one instead of
     * stacking. Because it differs from the ids 0 and 1 used by showNotification, the two kinds
     * never replace each other.
     */
    private int notificationId = 8532;

    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        // 处理透传消息
        String custom = uMessage.custom;
        // custom is the raw JSON payload string; it is logged in full before showNotification
        // parses it.
        Log.e("UmengPushReceiver", custom);
        showNotification(context, custom);
    }

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        // Delegates unchanged, so the SDK builds its own default notification for notification
        // messages.
        return super.getNotification(context, uMessage);
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        // The SDK's own handling runs first; the custom payload is then parsed and shown as a
        // second notification by showMessageNotification.
        super.dealWithNotificationMessage(context, uMessage);
        String custom = uMessage.custom;
        // 处理通知消息
        showMessageNotification(context, custom);
    }

    /**
     * 判断App是否在运行（有任务的栈顶和栈底都属于本应用）
     */
    private boolean isAppForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks and returns true on the first one whose top and base
        // activities both belong to this package; a task that mixes in another app's activity does
        // not count.
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(100)) {
            if (task.topActivity.getPackageName().equals(packageName) && task.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文本消息显示通知
     */
    private void showMessageNotification(Context context, String msg) {
        Gson gson = new Gson();
        // 消息通知
        UmengBean umengBean = gson.fromJson(msg, UmengBean.class);
        // A plain notification push carries no custom payload; the SDK has shown it already.
        if (umengBean == null) {
            return;
        }
        String type = umengBean.getType();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "upush_default";
        Intent intent = new Intent();
        // The isStartByPush extra is added only when no task of this app is found; otherwise the
        // extra is absent.
        if (!isAppForeground(context)) {
            intent.putExtra("isStartByPush", true);
        }
        switch (type) {
            case "message.send":// 发送消息
                // For message.send, the sender's uid and nickname become the chat screen's toUid
                // and to_nickname extras. Any other type opens MainActivity, carrying at most the
                // push flag.
                String uid = umengBean.getData().getFromUser().getUid();
                String nickname = umengBean.getData().getFromUser().getNickname();
                umengBean.getData().getFromUser().getLevel();
                intent.setClass(context, MineChatActivity.class);
                intent.putExtra("toUid", uid);
                intent.putExtra("to_nickname", nickname);
                break;
            default:
                intent.setClass(context, MainActivity.class);
                break;
        }
        // The one notification is replaced by each push, so its intent takes the newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String name = context.getString(R.string.app_name);
        //只在Android O之上需要渠道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel is "upush_default", labelled with the app name at low importance.
            // Re-creating a channel with an existing id does not add a second one, so this can
            // safely run on every push.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            // The title is always the app name, and the text comes from data.data.msg of the
            // payload.
            builder = new Notification.Builder(context, channelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(umengBean.getData().getData().getMsg())
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.logo);
        } else {
            // Below O the same fields are set, and the notification is also marked ongoing, which
            // the O branch does not do.
            builder = new Notification.Builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(umengBean.getData().getData().getMsg())
                    .setSmallIcon(R.mipmap.logo)
                    .setOngoing(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        // Every call uses the same id, so only the newest message notification stays visible.
        notificationManager.notify(notificationId, notification);


    }

    public void showNotification(Context context, String custom) {
        // 此处接收服务端的透传消息--建议将消息放在通知栏显示，避免丢失
//        type（消息类型：system.msg - 系统通知，system.h5 - 活动，system.coin - 金币不足，system.vip - VIP，message.send - 消息通知），data（自定义数据）
        try {
            Notification notification = null;
            Gson gson = new Gson();
            // The branch is picked by a substring test on the raw JSON rather than by a parsed
            // field. Any payload containing "message.send" anywhere is read as a UmengBean chat
            // message; all others are read as SystemBean.
            if (!custom.contains("message.send")) {
                // 系统通知
                SystemBean systemBean = gson.fromJson(custom, SystemBean.class);
                String type = systemBean.getType();
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent();
                // The type picks the target screen: system.h5 opens WebViewActivity, system.coin
                // opens ChargeActivity, system.vip opens OpenVipActivity, and unknown types open
                // MainActivity.
                switch (type) {
                    case "system.msg":// 服务通知

                        break;
                    case "system.h5":// 活动通知
                        String token = UserPrefs.getInstance().getString("user_token", "");
                        intent.setClass(context, WebViewActivity.class);
                        // The stored uid (default "0") and token (default empty) are appended with
                        // "&", so the payload's uri must already contain a query. Example: uri
                        // "page?id=5" with uid 42 and token t gives "page?id=5&uid=42&token=t".
                        intent.putExtra("url", systemBean.getData().getUri() + "&uid=" + UserPrefs.getInstance().getString("user_uid", "0") + "&token=" + token);
                        intent.putExtra("title", systemBean.getData().getUri_text());
                        break;
                    case "system.coin":// 金币不足
                        intent.setClass(context, ChargeActivity.class);
                        break;
                    case "system.vip":// vip
                        intent.setClass(context, OpenVipActivity.class);
                        break;
                    default:
                        intent.setClass(context, MainActivity.class);
                        break;
                }
                // All PendingIntents in this method use request code 0 with FLAG_UPDATE_CURRENT. A
                // newer push aimed at the same activity therefore refreshes the extras of any
                // older intent still held.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                //只在Android O之上需要渠道
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Every notification built in this method, including the fallback, uses this
                    // channel id and label, so they share one channel in the system settings.
                    NotificationChannel notificationChannel = new NotificationChannel("0x111", "GSB", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                    // The expanded text is the payload's data.content, and the expanded title is
                    // the app name.
                    bigTextStyle.bigText(systemBean.getData().getContent());
                    bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
                    // On O and later the notification clears when tapped; the pre-O builder below
                    // marks it ongoing instead.
                    notification = new Notification.Builder(context, "0x111")
                            .setStyle(bigTextStyle)
                            .setAutoCancel(true)//自动取消
                            .setLights(Color.GREEN,1000,2000)//LED灯
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent)//PendingIntent
                            .setSmallIcon(R.mipmap.logo)
                            .build();
                } else {
                    // Below O the support library's compat builder and style are used, and a
                    // vibration pattern is added.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(systemBean.getData().getContent());
                    bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
                    notification = new NotificationCompat.Builder(context)
                            .setStyle(bigTextStyle)
                            .setSmallIcon(R.mipmap.logo)
                            .setVibrate(new long[]{1000})
                            .setLights(Color.GREEN,1000,2000)//LED灯
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .build();
                }


            } else if (custom.contains("message.send")) {
                // 消息通知
                UmengBean umengBean = gson.fromJson(custom, UmengBean.class);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent();
                // Only payloads known to contain message.send reach this point, but the parsed
                // type is still switched on, with MainActivity as the fallback for any other
                // value.
                String type = umengBean.getType();
                switch (type) {
                    case "message.send":// 发送消息
                        String uid = umengBean.getData().getFromUser().getUid();
                        String nickname = umengBean.getData().getFromUser().getNickname();
                        umengBean.getData().getFromUser().getLevel();
                        intent.setClass(context, MineChatActivity.class);
                        intent.putExtra("toUid", uid);
                        intent.putExtra("to_nickname", nickname);
                        break;
                    default:
                        intent.setClass(context, MainActivity.class);
                        break;
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                //只在Android O之上需要渠道
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("0x111", "GSB", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                    bigTextStyle.bigText(umengBean.getData().getData().getMsg());
                    // Chat notifications are titled with the sender's nickname and show
                    // data.data.msg as their expanded text.
                    bigTextStyle.setBigContentTitle(umengBean.getData().getFromUser().getNickname());

                    notification = new Notification.Builder(context, "0x111")
                            .setStyle(bigTextStyle)
                            .setAutoCancel(true)//自动取消
                            .setLights(Color.GREEN,1000,2000)//LED灯
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent)//PendingIntent
                            .setSmallIcon(R.mipmap.logo)
                            .build();
                } else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(umengBean.getData().getData().getMsg());
                    bigTextStyle.setBigContentTitle(umengBean.getData().getFromUser().getNickname());
                    notification = new NotificationCompat.Builder(context)
                            .setStyle(bigTextStyle)
                            .setSmallIcon(R.mipmap.logo)
                            .setVibrate(new long[]{1000})
                            .setLights(Color.GREEN,1000,2000)//LED灯
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .build();
                }
            }
            // Both branches post under id 0, so a system notice and a chat message replace each
            // other, while message notifications keep their own id.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            // Any exception from parsing, a missing nested field, a null type, or building ends up
            // here. A notification with a fixed phrase plus the app name, opening MainActivity, is
            // posted under id 1, so it never replaces the last id-0 notification.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = null;
            //只在Android O之上需要渠道
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("0x111", "GSB", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.bigText("玩宠物就来" + context.getString(R.string.app_name));
                bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
                notification = new Notification.Builder(context, "0x111")
                        .setStyle(bigTextStyle)
                        .setAutoCancel(true)//自动取消
                        .setLights(Color.GREEN,1000,2000)//LED灯
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent)//PendingIntent
                        .setSmallIcon(R.mipmap.logo)
                        .build();
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText("玩宠物就来" + context.getString(R.string.app_name));
                bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
                notification = new NotificationCompat.Builder(context)
                        .setStyle(bigTextStyle)
                        .setSmallIcon(R.mipmap.logo)
                        .setVibrate(new long[]{1000})
                        .setLights(Color.GREEN,1000,2000)//LED灯
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .build();
            }
            notificationManager.notify(1, notification);
            // The stack trace is printed only after the fallback notification has been posted.
            e.printStackTrace();

        }


    }

}
