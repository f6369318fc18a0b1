package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cmcc.hemuyi.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Static helpers that turn seconds or hour/minute pairs into display strings; they all share one
 * buffer and formatter.
 */
public class TimeFormatUtils
{
	private static final String logTag = TimeFormatUtils.class.getSimpleName();

	/**
	 * One buffer is shared by every method and is cleared before each use, so these helpers must
	 * not run concurrently from different threads.
	 */
	private static StringBuilder builder = new StringBuilder();

	/**
	 * Writes into builder, so each call's result is whatever sits in builder after the clear and
	 * the format.
	 */
	private static Formatter formatter = new Formatter(builder, Locale.getDefault());

	/**
	 * Holds hours, total minutes, minutes mod 60, total seconds and seconds mod 60; the format
	 * strings pick slots by explicit index.
	 */
	private static final Object[] formatArgs = new Object[5];

	/**
	 * Converts a duration in seconds to the
	 * HH:MM:SS format. HH: hours, MM: minutes, SS: seconds.
	 * Negative durations give the "unknown" prompt.
	 *
	 * @param totalTimeMs Time duration in seconds.
	 * @return String Formatted time duration
	 *         in HH:MM:SS format.
	 */
	public static String formatHms(Context context, long totalTimeMs)
	{
		String timeDuration;

		if (totalTimeMs < 0) {
			Resources res = context.getResources();
			timeDuration = res.getString(R.string.prompt_unknown);
		} else {
			// Without this clear, each result would hold every earlier formatted string ahead of
			// it.
			builder.setLength(0);

			long hours = totalTimeMs / 3600;
			long minutes = (totalTimeMs / 60);
			long minutesMod = minutes % 60;
			long seconds = totalTimeMs;
			long secondsMod = seconds % 60;

			formatArgs[0] = hours;
			formatArgs[1] = minutes;
			formatArgs[2] = minutesMod;
			formatArgs[3] = seconds;
			formatArgs[4] = secondsMod;

			// Uses slots 1, 3 and 5, so 3725 seconds gives 01:02:05; hours are not capped, so
			// 90000 gives 25:00:00.
			timeDuration = formatter.format("%1$02d:%3$02d:%5$02d", formatArgs).toString();
		}

		return timeDuration;
	}

	/**
	 * Converts a duration in seconds to the
	 * MM:SS format. MM: total minutes, SS: seconds.
	 * Negative durations give the "unknown" prompt.
	 *
	 * @param value Time in seconds.
	 * @return String Formatted time in MM:SS format.
	 */
	public static String formatMinutesSeconds(Context context, long value)
	{
		String timeDuration;

		if (value < 0) {
			Resources res = context.getResources();
			timeDuration = res.getString(R.string.prompt_unknown);
		} else {
			builder.setLength(0);

			long hours = value / 3600;
			long minutes = (value / 60);
			long minutesMod = minutes % 60;
			long seconds = value;
			long secondsMod = seconds % 60;

			formatArgs[0] = hours;
			formatArgs[1] = minutes;
			formatArgs[2] = minutesMod;
			formatArgs[3] = seconds;
			formatArgs[4] = secondsMod;

			// Uses total minutes with no hour wrap, so 3725 seconds gives 62:05.
			timeDuration = formatter.format("%2$02d:%5$02d", formatArgs).toString();
		}

		return timeDuration;
	}

	/**
	 * Pads both parts to two digits, so 9 and 5 give 09:05.
	 */
	public static String formatHourMinute(int hour, int minute) {
		builder.setLength(0);

		return formatter.format("%1$02d:%2$02d", hour, minute).toString();
	}
}
