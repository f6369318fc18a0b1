/*
 * Formats a size given in bits as bytes in the largest binary unit that fits, with at most two
 * decimals, so 20000 bits is 2500 bytes and 2500/1024 gives "2.44KB".
 */
package com.arcsoft.util;

import java.text.DecimalFormat;

public class SizeFormatter {
	public static String formatSize(long bitLength) {
		long[] units = { 1024L * 1024L * 1024L * 1024L, 1024L * 1024L * 1024L,
				1024L * 1024L, 1024L, 1L };
		String[] unitStrings = { "TB", "GB", "MB", "KB", "B" };
		// Java中没有sizeof，用constants..
		long length = bitLength / Byte.SIZE;

		// Inputs under 8 bits, or negative ones, leave no whole bytes and yield "0KB".
		if (length > 0) {
			for (int i = 0; i < units.length; ++i) {
				if (length >= units[i]) {
					return format(length, units[i], unitStrings[i]);
				}
			}
			return null;
		}

		return "0KB";
	}

	private static String format(long length, long unit, String unitString) {
		double temp = unit > 1 ? length / (double) unit : length;
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		String tempResult = decimalFormat.format(temp);

		return tempResult + unitString;
	}
}
