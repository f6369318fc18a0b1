/*
 * Keeps two device facts in static fields: the kind of the current connection as a short label,
 * and the phone's device id. init fills both from a Context. Both stay "" until init runs, and
 * they are not refreshed when the network changes later.
 */
package com.cmcc.hemuyi.iot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * @ClassName: SystemValue.java
 * @Description: 获取系统相关参数值
 */
public class SystemValue {

	/** 当前网络类型表现形式 */
	public static String netType = "";

	/**
	 * Filled by init; it stays "" when READ_PHONE_STATE is not granted.
	 */
	public static String imei = "";

	public static void init(Context context) {

		netType = getNetworkType(context);

		imei = getIMEI(context);
	}

	/**
	 * Returns "" when no network is active or connecting, and "wifi" for Wi-Fi. A mobile
	 * connection gives "2g", "3g" or "4g" by its subtype. Any other subtype or connection type
	 * gives "unknown".
	 */
	static String getNetworkType(Context context) {
		String netType = "";
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();

			switch (nSubType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netType = "2g";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				netType = "3g";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				netType = "4g";
				break;
			default:
				netType = "unknown";
			}
		} else {
			netType = "unknown";
		}
		return netType;
	}

	/**
	 * 获得手机 IMEI 码
	 */
	public static String getIMEI(Context context) {
		// Returns "" when READ_PHONE_STATE is not granted, when the telephony service is absent,
		// or when any exception is thrown. The permission is checked first, so getDeviceId is
		// never reached without it.
		try {

			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
					PackageManager.PERMISSION_GRANTED) {

				return "";
			}
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return tm.getDeviceId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


}
