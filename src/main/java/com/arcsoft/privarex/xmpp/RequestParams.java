/*
 * Holds the parameters of an XmppRequest and converts them to and from the requestParams JSON.
 * Each XmppRequest constructor sets at most one payload group. toJson emits the first non-empty
 * group in a fixed priority: wifi, device, schedules, motion regions, offset and ratio, pan and
 * tilt, then either account and password or value and timezone. Integer.MIN_VALUE marks a PTZ int
 * as unset.
 */
package com.arcsoft.privarex.xmpp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RequestParams {
	final XmppRequest owner;

	RequestParams(XmppRequest o) {
		owner = o;
		wifi = null;
		schedules = null;
		device = null;
		motionRegions = null;
		xOffset = Integer.MIN_VALUE;
		yOffset = Integer.MIN_VALUE;
		ratio = Integer.MIN_VALUE;
		pan = Integer.MIN_VALUE;
		tilt = Integer.MIN_VALUE;
	}

	String personId;
	Object value;

	WifiAp wifi;
	ArrayList<ScheduleInfo> schedules;
	DeviceSetting device;
	List<MotionRegionInfo> motionRegions;

	// PTZ Related
	int ratio;
	int xOffset;
	int yOffset;
	int pan;
	int tilt;

	private String timezone;
	private String account;
	private String password;

	/**
	 * Stores value as the timezone when subRequest is 18, or when request is 1824 with subRequest
	 * 1, and as the generic value otherwise. The codes must already be on owner.body, as
	 * XmppRequest ensures by calling this(request, subRequest) first.
	 */
	public void setValue(Object value) {
		if (owner.body.getSubRequest() == 18 || (owner.body.getRequest() == 1824 && owner.body.getSubRequest() == 1)) {
			timezone = String.valueOf(value);
		} else {
			this.value = value;
		}
	}

	/**
	 * Returns a JSONObject, or null if building it throws. putOpt drops null entries, so unset
	 * wifi fields, value or timezone are left out.
	 */
	public Object toJson() {
		JSONObject json = null;
		try {
			if (wifi != null) {
				json = new JSONObject();
				json.putOpt("bssid", wifi.getBssid());
				json.putOpt("ssid", wifi.getSsid());
				json.putOpt("encryption", wifi.getEncryption());
				json.putOpt("key", wifi.getKey());
			} else if (device != null) {
				json = new JSONObject();
				json.putOpt("deviceid", device.getDeviceId());
				json.putOpt("value", device.getValue());
			} else if (schedules != null) {
				JSONArray list = new JSONArray();
				for (ScheduleInfo info : schedules) {
					JSONObject item = new JSONObject();
					item.putOpt("status", info.getStatus());
					item.putOpt("valueId", info.getValueId());
					item.putOpt("activeStartTime", info.getActiveStartTime());
					item.putOpt("activeEndTime", info.getActiveEndTime());
					item.putOpt("startTime", info.getStartTime());
					item.putOpt("endTime", info.getEndTime());
					item.putOpt("repeatType", info.getRepeatType());
					item.putOpt("repeat", info.getRepeat());
					list.put(item);
				}
				json = new JSONObject();
				// Schedule lists always send status 1, with the count beside the array.
				json.putOpt("status", 1);
				json.putOpt("valueListNum", schedules.size());
				json.putOpt("valueList", list);
			} else if (motionRegions != null) {
				JSONArray list = new JSONArray();
				for (MotionRegionInfo info : motionRegions) {
					JSONObject item = new JSONObject();
					item.putOpt("id", info.getId());
					item.putOpt("left", info.getLeft());
					item.putOpt("top", info.getTop());
					item.putOpt("right", info.getRight());
					item.putOpt("bottom", info.getBottom());
					item.putOpt("sensitivity", info.getSensitivity());
					item.putOpt("enable", info.getEnable());
					list.put(item);
				}
				json = new JSONObject();
				json.putOpt("valueListNum", motionRegions.size());
				json.putOpt("valueList", list);
			} else if (xOffset > Integer.MIN_VALUE || yOffset > Integer.MIN_VALUE || ratio > Integer.MIN_VALUE) {
				json = new JSONObject();
				json.put("xOffset", xOffset);
				json.put("yOffset", yOffset);
				json.put("ratio", ratio);
			} else if (pan > Integer.MIN_VALUE || tilt > Integer.MIN_VALUE) {
				json = new JSONObject();
				json.put("pan", pan);
				json.put("tilt", tilt);
			} else {
				// When request equals -268435455, credentials are sent instead of value and
				// timezone.
				if (owner.body.request == -268435455) {
					json = new JSONObject();
					json.put("account", account);
					json.put("password", password);
				} else {
					json = new JSONObject();
					json.putOpt("value", value);
					json.putOpt("timezone", timezone);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Missing ints become 0 and missing strings become empty, not the unset markers. After parse,
	 * toJson therefore takes the offset-and-ratio branch unless an earlier group is set.
	 */
	public void parse(JSONObject json) {
		if (json != null) {
			value = json.opt("value");
			ratio = json.optInt("ratio");
			xOffset = json.optInt("xOffset");
			yOffset = json.optInt("yOffset");
			pan = json.optInt("pan");
			tilt = json.optInt("tilt");
			personId = json.optString("personID");
			account = json.optString("account");
			password = json.optString("password");
		}
	}
}
