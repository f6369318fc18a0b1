/*
 * Static cache of screen width, height and density that initMetrics fills from an Activity's
 * default display.
 */
package com.arcsoft.ipcameratablet.display;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayInfo {
	public static boolean isInitialized = false;

	public static boolean isMeasured = false;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0.0f;

	public static int offsetX = 0;
	public static int offsetY = 0;

	/**
	 * Queries the display only while density, width or height is still 0, so later calls keep the
	 * first values; the offsets are reset to 0 on every call.
	 */
	public static void initMetrics(Activity activity) {
		if (density == 0.0f || screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			density = dm.density;
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}

		offsetX = 0;
		offsetY = 0;
	}
}
