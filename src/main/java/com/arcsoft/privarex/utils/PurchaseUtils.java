/*
 * Classifies service plans, copies a plan description into a purchase record, formats prices and
 * plan summaries, and limits the expired-service alert to one per device per calendar day. The
 * limit is kept as a JSON array of {srcId, checkTime} records in the "GeneralInfo" preferences
 * under one key; getLastAlertTime, saveExpiredAlertInfo and removeExpiredAlertInfo each read the
 * whole array through parseExpiredAlertInfos, change it, and write it back whole.
 */
package com.arcsoft.privarex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SourceCheckRecord;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PurchaseUtils {

	public static boolean isFreeServicePur(ServicePurInfo purInfo) {
		// A plan counts as free only with a zero price and a positive service id; id 0 is what
		// isInvalidService treats as no service.
		return purInfo.dPrice == 0 && purInfo.iServiceID > 0;
	}
	
	public static boolean isMonthlyServicePur(ServicePurInfo purInfo) {
		// Compares the service-time string exactly: only "1" matches here and only "12" in the
		// yearly checks.
		return purInfo.sServiceTime.equals("1");
	}

	public static boolean isYearlyServicePur(ServicePurInfo purInfo) {
		return purInfo.sServiceTime.equals("12");
	}

	public static boolean isInvalidService(ServiceInfo serviceInfo) {
		return serviceInfo.iServiceID == 0;
	}
	
	public static boolean isFreeService(ServiceInfo serviceInfo) {
		return serviceInfo.dPrice == 0 && serviceInfo.iServiceID > 0;
	}
	
	public static boolean isMonthlyService(ServiceInfo serviceInfo) {
		return serviceInfo.sServiceTime.equals("1");
	}

	public static boolean isYearlyService(ServiceInfo serviceInfo) {
		return serviceInfo.sServiceTime.equals("12");
	}

	/**
	 * Copies the shared fields one by one; a null input gives null.
	 */
	public static ServicePurInfo toPurchaseInfo(ServiceInfo serviceInfo) {
		ServicePurInfo purInfo = null;
		if (serviceInfo != null) {
			purInfo = new ServicePurInfo();
			purInfo.dPrice = serviceInfo.dPrice;
			purInfo.iDVRDays = serviceInfo.iDVRDays;
			purInfo.iLimited = serviceInfo.iLimited;
			purInfo.iServiceID = serviceInfo.iServiceID;
			purInfo.sCurrency = serviceInfo.sCurrency;
			purInfo.sServiceName = serviceInfo.sServiceName;
			purInfo.sServiceTime = serviceInfo.sServiceTime;
			purInfo.sServiceType = serviceInfo.sServiceType;
			Logger.info("", "formatPurInfo: purInfo.sServiceType=" + purInfo.sServiceType);
		}
		return purInfo;
	}

	/**
	 * Compares the local year, month and day of now with the last stored alert for this device. A
	 * device with no record gets time 0, a different day, so the first call returns true.
	 * Returning true also stores now as the new alert time, so a second call the same day returns
	 * false; call it only when the alert will really be shown.
	 */
	public static boolean shouldShowExpiredAlert(Context context, String strDevId) {
		Time today = new Time();
		today.set(System.currentTimeMillis());
		Time oldTime = new Time();
		oldTime.set(getLastAlertTime(context, strDevId));
		Logger.error("PurchaseUtils", "now month : " + today.month + " day : " + today.monthDay);
		Logger.error("PurchaseUtils", "last update month : " + oldTime.month +
				" day : " + oldTime.monthDay);
		if (today.year != oldTime.year || today.month != oldTime.month
				|| today.monthDay != oldTime.monthDay) {
			saveExpiredAlertInfo(context,
					new SourceCheckRecord(strDevId, System.currentTimeMillis()));
			return true;
		}
		return false;
	}

	private static long getLastAlertTime(Context context, String strDevId) {
		PrefsHelper prefsHelper = PrefsHelper.open(context,
				"GeneralInfo");
		List<SourceCheckRecord> checkRecords = parseExpiredAlertInfos(prefsHelper
				.get("com.cmcc.hemuyi.needshowexpiredalertinfos", ""));
		long lastCheckTime = 0;
		// First matching record wins; no match leaves 0.
		for (SourceCheckRecord checkRecord : checkRecords) {
			if (checkRecord.getSrcId().equals(
					strDevId)) {
				lastCheckTime = checkRecord.getCheckTime();
				break;
			}
		}
		return lastCheckTime;
	}

	public static void saveExpiredAlertInfo(Context context,
			SourceCheckRecord newCheckRecord) {
		PrefsHelper prefsHelper = PrefsHelper.open(context,
				"GeneralInfo");
		boolean hasExist = false;
		List<SourceCheckRecord> checkRecords = parseExpiredAlertInfos(prefsHelper
				.get("com.cmcc.hemuyi.needshowexpiredalertinfos", ""));
		// An existing record for the same device is updated in place, so repeated saves for one
		// device do not add duplicates.
		for (SourceCheckRecord checkRecord : checkRecords) {
			if (checkRecord.getSrcId().equals(
					newCheckRecord.getSrcId())) {
				checkRecord.setCheckTime(newCheckRecord.getCheckTime());
				hasExist = true;
				break;
			}
		}
		if (!hasExist) {
			checkRecords.add(newCheckRecord);
		}
		JSONArray jsonArray = new JSONArray();
		for (SourceCheckRecord checkRecord : checkRecords) {
			jsonArray.put(checkRecord.toJson());
		}
		Logger.error("PurchaseUtils", "json array string : " + jsonArray.toString());
		prefsHelper.put("com.cmcc.hemuyi.needshowexpiredalertinfos",
				jsonArray.toString());
		prefsHelper.commit();
	}

	public static void removeExpiredAlertInfo(Context context, String strDevId) {
		PrefsHelper prefsHelper = PrefsHelper.open(context,
				"GeneralInfo");
		List<SourceCheckRecord> checkRecords = parseExpiredAlertInfos(prefsHelper
				.get("com.cmcc.hemuyi.needshowexpiredalertinfos", ""));
		for (SourceCheckRecord checkRecord : checkRecords) {
			if (checkRecord.getSrcId().equals(
					strDevId)) {
				// Breaking right after the removal ends the for-each loop before its iterator
				// touches the changed list, which would otherwise throw
				// ConcurrentModificationException.
				checkRecords.remove(checkRecord);
				break;
			}
		}
		JSONArray jsonArray = new JSONArray();
		for (SourceCheckRecord checkRecord : checkRecords) {
			jsonArray.put(checkRecord.toJson());
		}
		String jsonStr = "";
		// An emptied list is stored as an empty string rather than "[]"; both read back as an
		// empty list.
		if (checkRecords.size() > 0) {
			jsonStr = jsonArray.toString();
		}
		Logger.error("PurchaseUtils", "json array string : " + jsonArray.toString());
		prefsHelper.put("com.cmcc.hemuyi.needshowexpiredalertinfos", jsonStr);
		prefsHelper.commit();
	}

	private static List<SourceCheckRecord> parseExpiredAlertInfos(String jsonString) {
		List<SourceCheckRecord> checkRecords = new ArrayList<SourceCheckRecord>();
		try {
			// An empty or malformed string throws here and yields an empty list; an error in a
			// later entry keeps the records parsed before it. Entries with an empty srcId are
			// skipped.
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String id = jsonObject.getString("srcId");
				if (!TextUtils.isEmpty(id)) {
					long checkTime = Long.valueOf(jsonObject.getString("checkTime"));
					Logger.error("PurchaseUtils", "json object id : " + id + " last check time : " + checkTime);
					checkRecords.add(new SourceCheckRecord(id, checkTime));
				}
			}
		} catch (Exception e) {

		}
		return checkRecords;
	}

	public static String formatPrice(String currency, Object price) {
		String str = String.valueOf(price);
		if (currency == null || "USD".equalsIgnoreCase(currency)) {
			if (!str.startsWith("$")) {
				str = "$" + str;
			}
		} else if ("RMB".equalsIgnoreCase(currency)) {
			if (!str.startsWith("\uffe5")) {
				str = "\uffe5" + str;
			}
		}
		return str;
	}
	
	public static Map<String, String> buildPurchaseStats(List<CameraInfo> cameras) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("plan", "" + buildPlanSummary(cameras));
		map.put("count", "" + cameras.size());
		return map;
	}

	/**
	 * Joins each camera's service name in list order, using "expired" for an empty name: names
	 * "Basic" and "" give "[Basic,expired]", and no cameras give "[]".
	 */
	public static String buildPlanSummary(List<CameraInfo> cameras) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int size = cameras.size();
		for (int i = 0; i < size; i++) {
			CameraInfo info = cameras.get(i);
			String planName = info.getServiceName();
			if (TextUtils.isEmpty(planName)) planName = "expired";
			sb.append(planName);
			if (i != size - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
