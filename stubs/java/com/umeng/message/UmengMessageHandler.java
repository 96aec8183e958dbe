// Stand-in for the Umeng push SDK's UmengMessageHandler (service not available here).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * Sends a message to the custom or the notification path by its display type.
     */
    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_NOTIFICATION.equals(msg.display_type)) {
            dealWithNotificationMessage(context, msg);
        } else {
            dealWithCustomMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Shows the notification getNotification builds; none when it returns null.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    /**
     * This stub returns null, so no notification shows unless a subclass overrides this, unlike
     * the Umeng SDK, where a null here falls back to its default notification.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
