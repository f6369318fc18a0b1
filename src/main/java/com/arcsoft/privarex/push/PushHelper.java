package com.arcsoft.privarex.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushHelper {

    /**
     * Result slot for registerPushBlocking; it is written by the callback under lock.
     */
    static boolean registered = false;
    /** Set by the callback, under lock, before it notifies; the waiter loops until it is set. */
    static boolean answered = false;
    static final Object lock = new Object();

    public static void setupNotifications(Context context, PushCallback callback) {
        // Debug logging is always switched on here, whatever setDebugEnabled set before.
        XGPushConfig.enableDebug(context, true);
        XGPushManager.setNotifactionCallback(new XgNotificationCallback(callback));
    }

    public static String getToken(Context context) {
        return XGPushConfig.getToken(context);
    }

    public static void setDebugEnabled(Context context, boolean enabled) {
        XGPushConfig.enableDebug(context, enabled);
    }

    public static void setAccessInfo(Context context, long accessId, String accessKey) {
        XGPushConfig.setAccessId(context, accessId);
        XGPushConfig.setAccessKey(context, accessKey);
    }

    /*
     * must be called in worker thread.
     */
    public static boolean registerPushBlocking(Context context) {

        // Reset before registering so a stale success from an earlier call is not reported.
        registered = false;
        answered = false;

        XGPushManager.registerPush(context, new RegisterBlockingCallback());
        // Waits, with no timeout, until the callback has answered, so an answer that comes before
        // the wait begins is not lost. An interrupt returns the current value, normally false.
        synchronized (lock) {
            try {
                while (!answered) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return registered;
    }

    public static void registerPushAsync(Context context) {
        XGPushManager.registerPush(context, new RegisterAsyncCallback());
    }
}
