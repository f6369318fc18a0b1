package com.arcsoft.closeli.videofloatwindow;

import android.content.Context;
import android.content.Intent;

/**
 * Shows, hides and tells the state of the floating video window run by {@link FloatService}.
 */
public class FloatWindowUtils {

    public static boolean isFloatWindowShowing() {
        return FloatService.floatViewAdded;
    }

    /**
     * Visible keeps the window on screen with the camera it shows; not visible stops the window.
     */
    public static void setFloatWindowVisible(Context context, boolean visible) {
        if (visible) {
            context.startService(new Intent(context, FloatService.class));
        } else {
            stopFloatWindow(context, false);
        }
    }

    /**
     * Stops the floating window's service; unless forced, only when the window is on screen.
     */
    public static void stopFloatWindow(Context context, boolean force) {
        if (force || isFloatWindowShowing()) {
            context.stopService(new Intent(context, FloatService.class));
        }
    }
}
