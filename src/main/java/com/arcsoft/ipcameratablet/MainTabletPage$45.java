/*
 * Routes camera-service callbacks into the main tablet page. These include online and offline
 * title notices, add, delete, password and DVR events, firmware update status reports, and
 * per-device setting changes. Work that touches the camera list is usually wrapped in a handler
 * object and posted to page.timerHandler, while other branches call the page's refresh methods
 * directly. onTitle and onError are synchronized on this callback, but onMessage and onEvent are
 * not. Message 9 on timerHandler is a 5-second window after a self-online notice, and
 * MainTabletPage$46 checks it with hasMessages(9) before showing the update dialog.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.XmppResponse2;

class MainTabletPage$45 implements EventCallback {
	final MainTabletPage page;

	MainTabletPage$45(MainTabletPage page) {
		this.page = page;
	}

	@Override
    public synchronized void onTitle(String title) {
    	// matches() needs the whole title, and the possessive \w{4}+ takes exactly four word
    	// characters before "S_". So "AB12S_on" is a camera status notice, while "ABCDES_on" or
    	// any title without that prefix counts as this client coming online.
    	if (title.matches("\\w{4}+S_.*")) {
            page.timerHandler.post(new FirstCameraNetStatusMessageHandler(this, title));
    	} else {
    		Logger.info("MainTabletPage", "received self online message");
    		// Removing any pending message 9 before sending it again restarts the window, so a
    		// burst of online notices leaves one message 9, due 5 s after the last notice.
    		page.timerHandler.removeMessages(9);
    		page.timerHandler.sendEmptyMessageDelayed(9, 5 * 1000);
    	}
    }

	@Override
    public synchronized void onError(String from) {
    	// Offline handling posts the status change, cancels any preview task keyed by the sender,
    	// and refreshes the list; with camera groups enabled a background task also runs.
    	page.timerHandler.post(new SecondCameraNetStatusMessageHandler(this, from));
    	if (page.previewManager != null) {
    		page.previewManager.cancelTask(from);
    	}
		Logger.info("MainTabletPage", "process delete message because camera is now offline");
		page.postRefresh();
		if (AppConfig.supportCameraGroup) {
			page.runBackgroundTask();
		}
    }

	@Override
	public void onMessage(CameraEvent eventType, Object data) {
		// Add events are dropped while page.pendingRefresh is set. String.valueOf turns a null
		// payload into "null" rather than throwing.
		if (eventType == CameraEvent.AddNewCamera && !page.pendingRefresh) {
			String xml = String.valueOf(data);
			page.timerHandler.post(new FirstCameraModifyMessageHandler(this, xml));
		} else if (eventType == CameraEvent.DeleteCamera) {
			Logger.info("MainTabletPage", "process delete message sent by xmpp");
			page.postRefresh();
		} else if (eventType == CameraEvent.ChangePassword) {
			page.handlePasswordChanged();
		} else if (eventType == CameraEvent.DvrExpired || eventType == CameraEvent.DvrUpgrade) {
			String response = String.valueOf(data);
			page.timerHandler.post(new MainTabletPage$45$4(this, response));
		} else if (eventType == CameraEvent.CameraMessage) {
			if (data instanceof RegionBounds) {
				RegionBounds resp = (RegionBounds)data;
				// Only a top value of 4097 is handled. The left value then picks one of four
				// branches (0, -1073741566, -1073741564, -1), and any other left value does
				// nothing.
				if (resp.getTop() == 4097) {
					// update status reported by the camera
					Logger.info("TestUpdate", "received update message in main");
					XmppResponse2 response = (XmppResponse2)data;
					// Left 0 stores the response on the cached camera for display; a device id
					// that is not cached is ignored.
					if (response.getLeft() == 0) {
						CameraInfo item = page.getCachedCameraInfo(response.getDeviceId());
						if (item != null) {
							Logger.info("MainTabletPage", String.format("item=[%s], response=[%s]", item.getSerialNumber(), response.getDeviceId()));
							Logger.info("TestUpdate", "set XmppUpdateResponse to: " + item.getAddress());
							item.setUpdateResponse(response);
							page.requestRefresh();
						}
					} else if (resp.getLeft() == -1073741566) {
						CameraInfo item = page.getCachedCameraInfo(response.getDeviceId());
						if (item != null) {
							item.markWaitingUpdate();
							item.setModelCode(5);
							page.requestRefresh();
						}
						// postRefresh runs even when the camera is not cached, unlike
						// requestRefresh above.
						page.postRefresh();
					} else if (resp.getLeft() == -1073741564) {
						CameraInfo item = page.getCachedCameraInfo(response.getDeviceId());
						if (item != null) {
							item.reportUpdateSuccess();
							page.requestRefresh();
						}
						page.postRefresh();
					} else if (resp.getLeft() == -1) {
						CameraInfo item = page.getCachedCameraInfo(response.getDeviceId());
						// A camera that is still downloading is skipped, so markWaitingUpdate does
						// not overwrite its state.
						if (item != null && !item.isUpdateDownloading()) {
							page.postRefresh();
							item.markWaitingUpdate();
							page.requestRefresh();
						}
					}
				}
			} else if (data instanceof ScheduleFields) {
				ScheduleFields subObjectList = (ScheduleFields)data;
				if (subObjectList.getValueId() == 4098) {
					XmppRequest request = (XmppRequest)data;
					// Value id 4098 checks each page item whose serial matches the sender,
					// ignoring case; items that are downloading or installing are skipped.
					for (CameraItem item : page.cameraItems) {
						if (item.camera.getSerialNumber().equalsIgnoreCase(request.getFrom())) {
							if (item.camera.isUpdateDownloading()
								|| item.camera.isUpdateInstalling()) {
								continue;
							}
							// Status 0 sets doorbell models to model code 1, refreshes, and starts
							// an update check reported to page.cameraCheckCallback. Status 1
							// refreshes only non-doorbell models, and other values do nothing. A
							// non-numeric value throws NumberFormatException.
							int status = Integer.parseInt(String.valueOf(request.getValue()));
							if (status == 0) {
								if (item.camera.isDoorbellModel()) {
									item.camera.setModelCode(1);
								}
								page.postRefresh();
								UpdateManager.checkCameraUpdate(request.getFrom(), page.cameraCheckCallback);
							} else if (status == 1) {
								if (!item.camera.isDoorbellModel()) {
									page.postRefresh();
								}
							}
						}
					}
				} else if (subObjectList.getValueId() == 1816) {
					XmppRequest request = (XmppRequest)data;
					CameraInfo item = page.getCachedCameraInfo(request.getFrom());
					if (item != null) {
						int modelCode = Integer.parseInt(String.valueOf(request.getValue()));
						// The model code is stored and a refresh requested only when it differs.
						// Code 1 then requests a thumbnail, and any other code cancels the
						// camera's preview task.
						if (modelCode != item.getModelCode()) {
							item.setModelCode(modelCode);
							page.requestRefresh();
						}
						if (modelCode == 1) {
							page.previewManager.requestThumbnailToFile(item, item.getThumbnailUrl());
						} else {
							page.previewManager.cancelTask(item.getSerialNumber());
						}
					}
				} else if (subObjectList.getValueId() == 1813) {
					XmppRequest request = (XmppRequest)data;
					int deviceCount = Integer.parseInt(String.valueOf(request.getValue()));
					// The parsed device count travels with the request to a handler run on
					// timerHandler.
					page.timerHandler.post(new CameraStubStatusChangeMessageHandler(this, request, deviceCount));
				}
			}
		}
	}

	@Override
	public void onEvent(String deviceId, int code, Object data) {
		// Only code 1813 is acted on, by passing the device id and raw data to a posted handler;
		// all other codes are ignored.
		if (code == 1813) {
			page.timerHandler.post(new DeviceSettingsChangeMessageHandler(this, deviceId, data));
		}
	}
}
