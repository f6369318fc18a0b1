/*
 * Adds useLargeLayout, which returns DeviceUtils.isLargeScreen, to the DeviceUtils helpers this
 * class inherits.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

/**
 * Older name of DeviceUtils.
 */
public class SystemUtils extends DeviceUtils {
    public static boolean useLargeLayout(Context context) {
        return isLargeScreen(context);
    }
}
