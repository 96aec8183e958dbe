/*
 * Delivers posted messages on the main thread to the callback while it is still reachable;
 * messages that arrive after it has been collected are dropped.
 */
package com.welverex.sns.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that hands its messages to a callback held weakly, so a pending message
 * does not keep a finished screen alive.
 */
public class MessageHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<MessageCallback> callbackRef;

    public MessageHandler(MessageCallback callback) {
        // Bound to the main looper whichever thread constructs it.
        super(Looper.getMainLooper());
        // Only a weak reference is kept, so the caller has to hold its own reference to the
        // callback or it may be collected while messages are still queued.
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
