/*
 * Formats a byte count as whole kilobytes, truncating: 1500 gives "1" plus the unit string.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.cmcc.hemuyi.R;

public class SizeFormatUtils {

	public static String formatSizeKb(Context context, long size) {
		return String.valueOf(size / 1024) + context.getString(R.string.Unit_KB);
	}
}
