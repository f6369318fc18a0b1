/*
 * Turns RecordQuery's per-date-group counts into calendar events, one per group, keeping the same
 * keys.
 */
package com.arcsoft.homelink.data;

import android.content.Context;

import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.privarex.calendar.CalendarEvent;
import com.arcsoft.privarex.calendar.DateFileCount;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the calendar's day events: the recordings per date group of one source and device.
 */
public class EventLoader {
	/**
	 * Keys are the date group names. nasId is the recordings' source, mode -1 means every mode,
	 * macId the device.
	 */
	public static HashMap<String, CalendarEvent> loadEvents(Context context, String nasId, int mode, String macId) {
		HashMap<String, CalendarEvent> events = new HashMap<String, CalendarEvent>();
		// Index, date and count are copied as they are; an empty count map gives an empty result
		// rather than null.
		for (Map.Entry<String, DateFileCount> e : RecordQuery.countByDate(context, nasId, mode, macId).entrySet()) {
			CalendarEvent event = new CalendarEvent();
			event.setIndex(e.getValue().getIndex());
			event.setDate(e.getValue().getDate());
			event.setCount(e.getValue().getCount());
			events.put(e.getKey(), event);
		}
		return events;
	}
}
