/*
 * Holds only a private log tag built from the class's simple name.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarTag {
	private static final String TAG = CalendarTag.class.getSimpleName();
}
