/*
 * Derives identity keys for timeline events and sections and compares events by key.
 */
package com.arcsoft.privarex.utils;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Utilities for the video timeline
 */
public class TimelineUtils {

	/**
	 * Get event unique key
	 */
	public static String getEventKey(LecamCloudDef.EventInfo eventInfo) {
		String key = "";
		if (eventInfo != null) {
			Logger.debug("TimelineUtils", String.format("get event key, key=[%s], id=[%s]",
					eventInfo.szCKey, eventInfo.szEventId));
			// The szCKey value is preferred when non-empty; otherwise the event id is the key. A
			// null event gives an empty key.
			if (!TextUtils.isEmpty(eventInfo.szCKey)) {
				key = eventInfo.szCKey;
			} else {
				key = eventInfo.szEventId;
			}
		} else {
			Logger.debug("TimelineUtils", "get event key failed, event info is null");
		}
		return key;
	}
	
	/**
	 * Get section unique key
	 */
	public static String getSectionKey(LecamCloudDef.SectionInfo sectionInfo) {
		String key = "";
		if (sectionInfo != null) {
			Logger.debug("TimelineUtils", String.format("get  section key, key=[%s], id=[%s]",
					sectionInfo.szCKey, sectionInfo.szSectionId));
			// Same rule for sections: szCKey if non-empty, else the section id, and an empty key
			// for null.
			if (!TextUtils.isEmpty(sectionInfo.szCKey)) {
				key = sectionInfo.szCKey;
			} else {
				key = sectionInfo.szSectionId;
			}
		} else {
			Logger.warn("TimelineUtils", "get section key failed, section info is null");
		}
		return key;
	}

	/**
	 * Check if it is the same event
	 */
	public static boolean isSameEvent(LecamCloudDef.EventInfo eventInfoA, LecamCloudDef.EventInfo eventInfoB) {
		// Equality is by key only, so two null events compare equal because both keys are empty.
		return getEventKey(eventInfoA).equals(getEventKey(eventInfoB));
	}
}
