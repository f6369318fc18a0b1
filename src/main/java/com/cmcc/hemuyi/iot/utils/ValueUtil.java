/*
 * Null-tolerant parsers that return a fallback instead of throwing when the text is empty or not a
 * valid number. For bad numbers they print the stack trace.
 */
package com.cmcc.hemuyi.iot.utils;

import android.text.TextUtils;

public class ValueUtil {

	/**
	 * The fallback is 0, and out-of-range text such as "3000000000" also gives 0.
	 */
	public static int parseInt(String str) {
		int r = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Integer.parseInt(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * Parses in the given radix: "ff" with 16 gives 255, while "zz" with 16 gives 0.
	 */
	public static int parseInt(String str, int radix) {
		int r = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Integer.parseInt(str, radix);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * Returns defaultValue instead of 0 for empty, invalid or out-of-range text.
	 */
	public static int parseIntDefault(String str, int defaultValue) {
		int r = defaultValue;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Integer.parseInt(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}

	public static long parseLong(String str) {
		long r = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static long parseLong(String str, int radix) {
		long r = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Long.parseLong(str, radix);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static long parseLongDefault(String str, long defaultValue) {
		long r = defaultValue;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case; every other text,
	 * including "1", gives false.
	 */
	public static boolean parseBoolean(String str) {
		boolean r = false;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Boolean.parseBoolean(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * defaultValue applies only to empty or null text; any other text besides "true" gives false.
	 */
	public static boolean parseBooleanDefault(String str, boolean defaultValue) {
		boolean r = defaultValue;
		try {
			if (!TextUtils.isEmpty(str)) {
				r = Boolean.parseBoolean(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return r;
	}

}
