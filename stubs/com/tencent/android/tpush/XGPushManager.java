// Stand-in for the Tencent XG push SDK, which no Maven registry serves. registerPush stores the
// device token (see XGPushConfig) and reports it on another thread; post() is where a local
// sender (the cloud stand-in, a test) delivers a notification to the app's callback.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.SystemClock;

public class XGPushManager {
    private static volatile XGPushNotifactionCallback notificationCallback;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = XGPushConfig.register(context.getApplicationContext());
        final Thread caller = Thread.currentThread();
        new Thread(() -> {
            // A caller may wait for the result right after this returns: answer once it waits
            // (or after 1 s).
            for (int i = 0; i < 100 && caller.getState() != Thread.State.WAITING; i++) SystemClock.sleep(10);
            // Always reports success with flag 0 and never calls onFail, unlike the real SDK when
            // registration fails.
            callback.onSuccess(token, 0);
        }, "XGPushRegister").start();
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notificationCallback = callback;
    }

    /** Delivers a notification; false when the app has set no callback. */
    public static boolean post(String title, String content, String customContent) {
        XGPushNotifactionCallback callback = notificationCallback;
        if (callback == null) return false;
        callback.handleNotify(new XGNotifaction(title, content, customContent));
        return true;
    }
}
