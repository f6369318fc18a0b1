/*
 * Models one span on a playback timeline with a start and a duration, built bare, from a cloud
 * event or from a recorded section. Event-built items are marked as event records, get flags for
 * types 6, 7 and 8, and may collect face ids from the event's person JSON; keys start with "event"
 * or "section". Items sort by start time and report whether a given time falls inside them or how
 * far away it is.
 */
package com.arcsoft.closeli.data;

import android.text.TextUtils;

import com.arcsoft.privarex.utils.TimelineUtils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimelineItem implements Cloneable, Comparable {

	private LecamCloudDef.EventInfo eventInfo;
	private LecamCloudDef.SectionInfo sectionInfo;
	private Long duration;
	private Long startTime;
	private String key;
	private String deviceId;
	private boolean eventRecord = false;
	private boolean hasFaces = false;
	private boolean typeSix = false;
	private boolean typeSeven = false;
	private boolean typeEight = false;
	private ArrayList<String> faceIds;

	/**
	 * Plain span with an empty key and no event or section info; eventRecord keeps its default of
	 * false.
	 */
	public TimelineItem(long start, long duration, String deviceId) {
		key = "";
		this.deviceId = deviceId;
		startTime = start;
		this.duration = duration;
	}

	/**
	 * Duration is end minus start, e.g. start 1000 and end 1600 give 600.
	 */
	public TimelineItem(LecamCloudDef.EventInfo event, String deviceId) {
		key = "event" + TimelineUtils.getEventKey(event);
		this.deviceId = deviceId;
		startTime = event.llStartTime;
		duration = event.llEndTime - event.llStartTime;

		eventInfo = event;
		eventRecord = true;

		typeSix = event.szType.equalsIgnoreCase("6");
		typeSeven = event.szType.equalsIgnoreCase("7");
		typeEight = event.szType.equalsIgnoreCase("8");

		// szPersonId is parsed as a JSON object; a non-empty "faceList" sets hasFaces and collects
		// each entry's "id". Failures are swallowed, and one thrown mid-loop leaves hasFaces true
		// with only the ids read so far.
		if (!TextUtils.isEmpty(eventInfo.szPersonId)) {
			try {
				JSONObject result = new JSONObject(eventInfo.szPersonId);
				JSONArray arrayList = result.optJSONArray("faceList");
				if (null != arrayList && arrayList.length() > 0) {

					int count = arrayList.length();

					hasFaces = true;
					faceIds = new ArrayList<String>(count);
					for (int i = 0; i < count; i++) {
						JSONObject obj = arrayList.optJSONObject(i);
						faceIds.add(obj.optString("id"));
					}
				}
			} catch (Exception ignored) {
			}
		}

	}

	public TimelineItem(LecamCloudDef.SectionInfo section, String deviceId) {
		key = "section" + TimelineUtils.getSectionKey(section);
		this.deviceId = deviceId;
		startTime = section.llStartTime;
		duration = section.llEndTime - section.llStartTime;

		sectionInfo = section;
		eventRecord = false;
	}

	/**
	 * Same as the event constructor, except that start and duration come from the arguments rather
	 * than from the event's times.
	 */
	public TimelineItem(long start, long duration, LecamCloudDef.EventInfo event, String deviceId) {
		key = "event" + TimelineUtils.getEventKey(event);
		this.deviceId = deviceId;
		startTime = start;
		this.duration = duration;

		eventInfo = event;
		eventRecord = true;

		typeSix = event.szType.equalsIgnoreCase("6");
		typeSeven = event.szType.equalsIgnoreCase("7");
		typeEight = event.szType.equalsIgnoreCase("8");

		if (!TextUtils.isEmpty(eventInfo.szPersonId)) {
			try {
				JSONObject result = new JSONObject(eventInfo.szPersonId);
				JSONArray arrayList = result.optJSONArray("faceList");
				if (null != arrayList && arrayList.length() > 0) {

					int count = arrayList.length();
					hasFaces = true;
					faceIds = new ArrayList<String>(count);
					for (int i = 0; i < count; i++) {
						JSONObject obj = arrayList.optJSONObject(i);
						faceIds.add(obj.optString("id"));
					}
				}
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Section variant with caller-given start and duration in place of the section's own times.
	 */
	public TimelineItem(long start, long duration, LecamCloudDef.SectionInfo section, String deviceId) {
		key = "section" + TimelineUtils.getSectionKey(section);
		this.deviceId = deviceId;
		startTime = start;
		this.duration = duration;

		sectionInfo = section;
		eventRecord = false;
	}

	public int compareStart(TimelineItem item) {
		Long tGetStartTime = item.getStartTime();
		// Equal start times compare as 0.
		return startTime.compareTo(tGetStartTime);
	}

	public String getDeviceId() {
		return deviceId;
	}

	
	public int compareTo(Object timelineItem) {
		return this.compareStart((TimelineItem)timelineItem);
	}

	public Long getDuration() {
		return duration;
	}

	public String getKey() {
		return key;
	}

	public LecamCloudDef.EventInfo getEventInfo() {
		return eventInfo;
	}

	public LecamCloudDef.SectionInfo getSectionInfo() {
		return sectionInfo;
	}

	public void setSectionInfo(LecamCloudDef.SectionInfo info) {
		sectionInfo = info;
	}

	public boolean isEventRecord() {
		return eventRecord;
	}

	public boolean hasFaceList() {
		return hasFaces;
	}

	public boolean isTypeSix() {
		return typeSix;
	}

	public boolean isTypeSeven() {
		return typeSeven;
	}
	
	public boolean isTypeEight() {
		return typeEight;
	}
	
	/**
	 * Only event records can match; sections always give false.
	 */
	public boolean isType121() {
		if (isEventRecord()) {
			return "121".equalsIgnoreCase(getEventInfo().szType);
		}
		return false;
	}

	/**
	 * Both ends are inclusive: start 100 with duration 50 covers 100 through 150.
	 */
	public boolean containsTime(long time) {
		return time >= startTime && time <= startTime + duration;
	}

	/**
	 * Distance to the nearer edge: with start 100 and duration 50, time 160 gives min(60, 10) = 10
	 * and time 90 gives min(10, 60) = 10.
	 */
	public long distanceTo(long time) {
		if (time >= startTime && time <= startTime + duration) {
			return 0;
		}
		long t1 = Math.abs(time - startTime);
		long t2 = Math.abs(time - startTime - duration);
		return Math.min(t1, t2);
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	/**
	 * Events with status 4 show their event key; other events use the section key when section
	 * info is set, else the empty string; non-events always use the section key.
	 */
	public String getDisplayText() {
		String str = "";
		if (isEventRecord()) {
			if (getEventInfo().lStatus == 4L) {
				str = TimelineUtils.getEventKey(getEventInfo());
			} else {
				if (getSectionInfo() != null) {
					str = TimelineUtils.getSectionKey(getSectionInfo());
				}
			}
		} else {
			str = TimelineUtils.getSectionKey(getSectionInfo());
		}
		return str;
	}

	/**
	 * Shallow copy: event info, section info and the face id list are shared with the original,
	 * and the key stays the empty string set by the plain constructor.
	 */
	@Override
	public Object clone() {
		TimelineItem copy = new TimelineItem(startTime, duration, deviceId);
		copy.eventInfo = eventInfo;
		copy.sectionInfo = sectionInfo;
		copy.eventRecord = eventRecord;
		copy.hasFaces = hasFaces;
		copy.typeSix = typeSix;
		copy.typeSeven = typeSeven;
		copy.typeEight = typeEight;
		copy.faceIds = faceIds;
		return copy;
	}
}
