/*
 * Times ShowTimeMetric events and sends them through EventReporter.trackEventWithCount with a
 * "result" entry. markStart stamps the start time, and report stamps the end time and sends the
 * duration. GetFirstThumbnail is sent at most once per markStart.
 */
package com.arcsoft.privarex.analytics;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

	private static boolean firstThumbnailReported = false;

	public static final void markStart(ShowTimeMetric metric) {
		switch (metric) {
		case GetFirstThumbnail:
			// Re-arms the once-only report so the next report call sends again.
			firstThumbnailReported = false;
			metric.setStartTime(System.currentTimeMillis());
			break;
		default:
			metric.setStartTime(System.currentTimeMillis());
			break;
		}
	}

	public static final void recordResult(ShowTimeMetric metric, boolean result) {
		// Passing null makes withResult build a fresh map holding only "result".
		StatsReporter.report(metric, null, result);
	}

	public static final void report(ShowTimeMetric metric, Map<String, String> in, boolean result) {
		switch (metric) {
		case GetFirstThumbnail:
			// report only once
			if (!firstThumbnailReported) {
				firstThumbnailReported = true;
				metric.setEndTime(System.currentTimeMillis());
				EventReporter.trackEventWithCount(metric.getEventName(),
						withResult(in, result), metric.getDurationMs());
			}
			break;
		default:
			metric.setEndTime(System.currentTimeMillis());
			EventReporter.trackEventWithCount(metric.getEventName(),
					withResult(in, result), metric.getDurationMs());
			break;
		}
	}

	private static final Map<String, String> withResult(
			Map<String, String> in, boolean result) {
		// A non-null map is modified in place, so the caller's map gains the "result" entry.
		Map<String, String> out = in;
		if (out == null) {
			out = new HashMap<String, String>();
		}
		if (result) {
			out.put("result", "true");
		} else {
			out.put("result", "false");
		}

		return out;
	}
}
