/*
 * Timed metrics, each holding an event name plus start and end stamps set by StatsReporter. Enum
 * constants are single shared instances, so only one timing per metric exists app-wide.
 */
package com.arcsoft.privarex.analytics;

public enum ShowTimeMetric {
	GetFirstThumbnail("thumbnail_showtime"),
	RenderLiveStream("livestream_showtime"),
	RenderTimeline("timeline_showtime");
	
	private ShowTimeMetric(String name) {
		this.eventName = name;
	}
	
	private String eventName;
	private long startTime;
	private long endTime;

	public String getEventName() {
		return eventName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Start 1000 and end 1450 give 450. An unset start (0), or an end not after the start, gives
	 * -1.
	 */
	public int getDurationMs() {
		if (endTime > startTime && startTime != 0) {
			return (int) (endTime - startTime);
		}
		return -1;
	}
}
