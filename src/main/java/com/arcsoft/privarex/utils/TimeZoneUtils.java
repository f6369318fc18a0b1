/*
 * Captures the device's default time zone and formats millisecond durations as clock text.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.upns.TimeZoneSetting;

import java.util.TimeZone;

public class TimeZoneUtils {

	// 设置时区
	public static TimeZoneSetting createTimeZoneSetting() {
		TimeZoneSetting tzSetting = new TimeZoneSetting();
		try {
			// Raw offset in milliseconds without daylight saving, e.g. 28800000 for UTC+8.
			tzSetting.iTimeZoneOffset = java.util.TimeZone.getDefault().getRawOffset();
			tzSetting.strTimeZoneID = TimeZone.getDefault().getID();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tzSetting;
	}

	public static String formatElapsedTime(long elapsedTime, boolean bolIncludeHundredths) {
		// Input is milliseconds. Example: 3725450 gives 3725 s, 62 min, 1 h, 2 min, 5 s, so
		// "01:02:05", plus ".45" with hundredths; hours appear only when non-zero, so 125000 gives
		// "02:05".
		long totalSeconds =  elapsedTime / 1000;
		long totalMinutes =  totalSeconds / 60;
		long hours =  totalMinutes / 60;
		long minutes =  totalMinutes - hours * 60;
		long seconds =  totalSeconds - totalMinutes * 60;
		
		StringBuilder result = new StringBuilder();
		if (0 < hours) {
			if (hours < 10) {
				result.append('0');
			}
			result.append(hours);
			result.append(':');
		}
		if (minutes < 10) {
			result.append('0');
		}
		result.append(minutes);
		result.append(':');
		if (seconds < 10) {
			result.append('0');
		}
		result.append(seconds);
		
		if (bolIncludeHundredths) {
			result.append('.');
			long hundredths = (elapsedTime - totalSeconds * 1000) / 10;
			if (hundredths < 10) {
				result.append('0');
			}
			result.append(hundredths);
		}
		
		return result.toString();
	}
}
