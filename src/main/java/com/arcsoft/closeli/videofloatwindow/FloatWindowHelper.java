package com.arcsoft.closeli.videofloatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and asks for the permission to draw over other apps, and opens the floating video
 * window for a camera.
 */
public class FloatWindowHelper {

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system screen where the user allows this app to draw over other apps. */
    public static void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the camera's live video in the floating window. */
    public static void open(Activity activity, String cameraId) {
        Intent intent = new Intent(activity, FloatService.class);
        intent.putExtra("com.cmcc.hemuyi.src", cameraId);
        activity.startService(intent);
    }
}
