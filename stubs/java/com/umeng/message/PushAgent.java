// Stand-in for the Umeng push SDK's PushAgent (service not available here).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Registration answers with a device token made once per install. No message arrives by itself:
 * a test or a try hands one in with {@link #deliverMessage(UMessage)}.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * This stub never calls onFailure, unlike the Umeng SDK, which reports a failed registration
     * through it.
     */
    public void register(final IUmengRegisterCallback callback) {
        final String token = getDeviceToken();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public String getDeviceToken() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    /** Vendor channel resources do not exist here; nothing to rename. */
    public void setResourcePackageName(String packageName) {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** No push server here keeps aliases; the call only reports success. */
    public void setAlias(String alias, String type, final UTrack.ICallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, "alias set");
            }
        });
    }

    /**
     * Hands a message to the registered handler on the main thread, as a push arriving would.
     * Dropped when no handler is registered.
     */
    public void deliverMessage(final UMessage msg) {
        final UmengMessageHandler target = messageHandler;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.handleMessage(context, msg);
            }
        });
    }
}
