package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.PurchaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the server camera list, then drives the startup flow.
 */
class MainTabletPage$61 extends BaseAsyncTask<Void, Void, List<CameraInfo>> {
	final MainTabletPage page;

	MainTabletPage$61(MainTabletPage page) {
		this.page = page;
	}

	@Override
	protected List<CameraInfo> doInBackground(Void... arg0) {
		return loadDeviceList(arg0);
	}

	@Override
	protected void onPostExecute(List<CameraInfo> result) {
		onDeviceListLoaded(result);
	}
	
	protected List<CameraInfo> loadDeviceList(Void... arg) {
		page.cameraManager.loadServerCameras();
		ArrayList<CameraInfo> items = page.cameraManager.getCameraList();
		List<CameraInfo> filtered = null;
		if (AppConfig.groupEnabled) {
			PrefsHelper prefs = PrefsHelper.open(page.getActivity().getApplicationContext(),
					"GeneralInfo");
			filtered = page.filterCamerasByGroup(prefs.get("GroupId", ""), items);
			// An empty or null group filter falls back to the full list.
			filtered = (filtered != null && filtered.size() > 0 ? filtered : items);
		} else {
			page.applyDatabaseFields(items);
			filtered = items;
		}
		return filtered;
	}

	protected void onDeviceListLoaded(List<CameraInfo> result) {
		// Results arriving after logout are dropped.
		if (page.isLogout()) {
			return;
		}
		try {
			page.dismissLoadingDialog();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Logger.info("MainTabletPage", "get device list end in main");				
		if (result != null) {
			Map<String, String> value = new HashMap<String, String>();
			value.put("number", "" + page.cameraManager.getCameraList().size());

			EventReporter.trackEventWithCount("camera_num_in_account", value,
					page.cameraManager.getCameraCount());
			value = PurchaseUtils.buildPurchaseStats(page.cameraManager.getCameraList());
			EventReporter.trackEventWithCount("Start_session_after_login_CRS",
					value, value.size());
			page.mergeCameraList(result);

			if (AppConfig.checkFirmwareOnLoad) {
				page.checkCameraFirmware();
			}
			page.refreshPreviewTasks(true, false);

			page.bindPhonePending = true;
			P2pManager.addPeerListener(page.loginListener);
			page.refreshDevicePreviews(0, 0);
			page.requestRefresh();
			boolean ratingHandled = true;
			if (AppConfig.rateDialogEnabled) {
				// ratingHandled stays true only if neither the rate dialog nor the VIP prompt is
				// shown.
				ratingHandled = !page.showRateDialog();
			}
			if (UserSession.isVipUser()) {
				ratingHandled &= !page.showVipPrompt();
			}
			if (page.firstShow) {
				// Code 1 is used once: it is reset to -1 before the notification is opened.
				if (page.startResultCode == 1) {
					page.startResultCode = -1;
					String deviceId = page.activity.getIntent()
							.getStringExtra("com.cmcc.hemuyi.src");
					long eventStartTime = page.activity.getIntent()
							.getLongExtra("com.cmcc.hemuyi.EventStartTime",
									-1L);
					CameraInfo item = page.findCameraInfo(deviceId);
					if (item != null) {
						for (int index = 0; index < page.notificationItems.size(); index++) {
							ItemInfo entry = page.notificationItems.get(index);
							if (entry != null && TextUtils.equals(entry.title, item.getSerialNumber()) && entry.count == 2) {
								String domain = page.getAppVersionName();
								if (page.isVersionLess(domain, entry.subtitle)) {
									// This return skips saveCameras, clearing firstShow and
									// showStartupPages.
									return;
								}
							}
						}
						page.startPlaybackActivity(item, eventStartTime);
					}
				} else {
					// Auto-opens preview only for a single camera with no prompt shown.
					if (!page.startingActivity && page.cameraItems.size() == 1
							&& ratingHandled) {
						page.startPreviewActivity(page.cameraItems.get(0).camera);
					} else {
						if (AppConfig.bindPhoneEnabled) {
							page.showBindPhoneDialog();
						}
					}
				}
			}
			page.cameraDatabase.saveCameras(new ArrayList<CameraInfo>(result));
			page.firstShow = false;
			page.showStartupPages(page.activity, false);
		} else {
			page.showLoadCameraFailedDialog();
		}
	}
}
