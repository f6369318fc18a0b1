/*
 * Static analytics helper with the same lazy MobclickAgent setup as DefaultTracker, but it passes
 * a null channel id. Every public method runs initSdk() first. The first call decides, once per
 * process and from whether the stats app key is empty, whether any event is ever sent.
 * StatsReporter sends its timing metrics through trackEventWithCount.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EventReporter {
	private static boolean initialized = false;
	private static boolean enabled = false;
	/**
	 * The application context captured in initSdk(). startPage and the trackEvent methods use it,
	 * while onAppStart and onPause use the caller's context.
	 */
	private static Context context = null;
	private static boolean debugMode = false;

	private static void initSdk() {
		if (!initialized) {
			initialized = true;
			String appKey = AppConfig.DefaultVideoSize.getStatsAppKey();
			context = IPCamApplication.getAppContext();
			if (!TextUtils.isEmpty(appKey)) {
				enabled = true;
				MobclickAgent.setDebugMode(Logger.isEnabled());
				MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, null,
						MobclickAgent.EScenarioType.E_UM_NORMAL));
			} else {
				enabled = false;
			}
		}
	}

	/**
	 * Forwards to MobclickAgent.onResume; onPause is its counterpart.
	 */
	public static void onAppStart(Context context) {
		initSdk();

		if (enabled) {
			MobclickAgent.onResume(context);
		}
	}

	public static void onPause(Context context) {
		initSdk();

		if (enabled) {
			MobclickAgent.onPause(context);
		}
	}

	public static void startPage(String clz) {
		initSdk();

		if (enabled) {
			MobclickAgent.onEvent(context, clz);
		}
	}

	public static void trackEvent(String event, Map<String, String> map) {
		initSdk();

		if (enabled) {
			MobclickAgent.onEvent(context, event, map);
		}
	}

	/**
	 * result is passed as the event value, for example a duration in milliseconds or the -1 that
	 * getDurationMs returns for an invalid timing.
	 */
	public static void trackEventWithCount(String event,
										   Map<String, String> map, int result) {
		initSdk();

		if (enabled) {
			MobclickAgent.onEventValue(context, event, map, result);
		}
	}
}
