/*
 * Sends app analytics to MobclickAgent as a StatsSink. The resume, pause, page and event methods
 * each call initSdk() first. On the first call in the process, initSdk() reads the stats app key
 * and, if the key is non-empty, configures and starts MobclickAgent with the APK channel id. The
 * static flags stop it from running again. With an empty key, every later forwarding call does
 * nothing.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.ChannelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class DefaultTracker implements StatsSink {

	/**
	 * Static, so the one-time setup and the enabled decision are shared by every instance in the
	 * process.
	 */
	private static boolean initialized = false;

	private static boolean enabled = false;

	/**
	 * Set when the instance is built. initSdk() refreshes it only during the single process-wide
	 * setup, so later instances keep their construction-time value.
	 */
	private Context context = IPCamApplication.getAppContext();

	public void initSdk() {
		if (!initialized) {
			initialized = true;
			String appKey = AppConfig.DefaultVideoSize.getStatsAppKey();
			context = IPCamApplication.getAppContext();
			if (!TextUtils.isEmpty(appKey)) {
				enabled = true;
				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.setCatchUncaughtExceptions(true);
				MobclickAgent.setDebugMode(Logger.isEnabled());
				String channelId = ChannelUtil.getApkInfo(context);
				Logger.debug("ChannelId", "the channel id = " + channelId);
				MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, channelId,
						MobclickAgent.EScenarioType.E_UM_NORMAL));
			} else {
				enabled = false;
			}
		}
	}

	@Override
	public void onAppStart(Context context) {
	}

	@Override
	public void onResume(Context context) {

		initSdk();

		if (enabled) {
			MobclickAgent.onResume(context);
		}
	}

	@Override
	public void onPause(Context context) {
		initSdk();

		if (enabled) {
			MobclickAgent.onPause(context);
		}
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void startPage(String clz) {
		initSdk();

		if (enabled) {
			// The page name is sent as a plain event through onEvent, not as a page-duration
			// record.
			MobclickAgent.onEvent(context, clz);
		}
	}

	@Override
	public void endPage(String clz) {
	}

	@Override
	public void trackResult(String name, boolean result) {

	}

	@Override
	public void trackEvent(String name, Map<String, String> map, int result) {
		initSdk();

		if (enabled) {
			// The integer result becomes the event's numeric value.
			MobclickAgent.onEventValue(context, name, map, result);
		}
	}
}
