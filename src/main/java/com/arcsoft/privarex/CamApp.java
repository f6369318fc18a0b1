/*
 * Wraps a device kind and a device id as string extras on an intent for the given action and sends
 * it through LocalBroadcastManager, so only receivers registered in this process get it.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts about cameras and snapshots.
 */
public class CamApp {
    public static final String ACTION_SCREENSHOT_SUCCESS = "com.cmcc.hemuyi.ScreenshotSuccess";
    public static final String ACTION_CAMERA_MANAGED_UPDATE = "com.cmcc.hemuyi.CameraManagedUpdate";

    /** Sends action inside the app with the device kind and the device id. */
    public static void sendLocalBroadcast(String action, String type, String deviceId) {
        Intent intent = new Intent(action);
        intent.putExtra("com.cmcc.hemuyi.type", type);
        intent.putExtra("com.cmcc.hemuyi.src", deviceId);
        // Relies on IPCamApplication.onCreate having already stored the instance, since
        // getAppContext returns that static field.
        LocalBroadcastManager.getInstance(IPCamApplication.getAppContext()).sendBroadcast(intent);
    }
}
