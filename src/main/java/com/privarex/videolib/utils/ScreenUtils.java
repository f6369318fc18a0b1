/*
 * Reads the pixel width and height from the resources' current display metrics, so the pair
 * follows the screen's present orientation.
 */
package com.privarex.videolib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
