package com.arcsoft.privarex.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushHelper {

    /**
     * Result slot for registerPushBlocking; it is written by the callback under lock.
     */
    static boolean registered = false;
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

        XGPushManager.registerPush(context, new RegisterBlockingCallback());
        // Waits with no timeout and no loop: if the callback notifies before this wait begins, or
        // never fires, the thread blocks forever. An interrupt returns the current value, normally
        // false.
        synchronized (lock) {
            try {
                lock.wait();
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
