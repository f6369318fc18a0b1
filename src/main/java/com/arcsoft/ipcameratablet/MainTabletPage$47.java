/*
 * Turns firmware download and install callbacks into camera-list updates. Progress requests a
 * refresh, and a failure marks the camera as waiting for update and may show a result dialog.
 * Completion starts a new update check and, if configured, a success dialog. Every callback except
 * onStart and onProgress returns early once the page is finished, and the posted work runs on
 * page.timerHandler.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DownloadCallback;

class MainTabletPage$47 implements DownloadCallback {
	final MainTabletPage page;

	MainTabletPage$47(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onStart(String serverId) {
	}

	@Override
	public void onProgress(String serverId, int progress) {
		page.requestRefresh();
	}

	@Override
	public void onFailed(String from) {
		Logger.info("TestUpdate", "downloading timeout");
		if (page.isFinished()) {
			return;
		}
		// postAtFrontOfQueue runs the timeout failure ahead of queued work, whereas onError uses
		// an ordinary post. Both pass forceReport true, and the timeout passes -1 as the error
		// code.
		page.timerHandler.postAtFrontOfQueue(new Runnable() {

			public void run() {
				handleUpdateFailed(from, -1, true);
			}

		});
	}

	public void onInstallTimeout(String from) {
		Logger.info("TestUpdate", "installing timeout");
		if (page.isFinished()) {
			return;
		}
	}

	@Override
	public void onError(String from, int errorCode) {
		Logger.info("TestUpdate", "onFailed");
		if (page.isFinished()) {
			return;
		}
		page.timerHandler.post(new Runnable() {

			public void run() {
				handleUpdateFailed(from, errorCode, true);
			}

		});
	}

	@Override
	public void onCompleted(String from) {
		Logger.info("TestUpdate", "onCompleted");
		if (page.isFinished()) {
			return;
		}
		page.timerHandler.post(new Runnable() {

			public void run() {
				setUpdateCompleted(from, true);
			}

		});
	}

	final void handleUpdateFailed(final String from, final int errorCode,
			boolean forceReport) {
		// The camera is looked up through page.cameraManager, and an unknown id does nothing. The
		// result dialog is skipped while page.startingActivity is set.
		CameraInfo cam = page.cameraManager.getCameraInfo(from);
		if (cam != null) {
			cam.markWaitingUpdate();
			page.requestRefresh();
			if (forceReport && !page.startingActivity) {
				UpdateManager.showResultDialog(page.activity, cam.getAddress(), errorCode);
			}
		}
	}

	private void setUpdateCompleted(String from, boolean reportRequired) {
		CameraInfo items = page.cameraManager.getCameraInfo(from);
		if (items != null) {
			if (reportRequired) {
				// onCompleted always passes true, so every completed update triggers a fresh check
				// for that serial.
				UpdateManager.checkCameraUpdate(items.getSerialNumber(), page.cameraCheckCallback);
			}
			if (AppConfig.SHOW_UPDATE_SUCCESS_DIALOG) {
				page.showUpdateSuccessDialog(items);
			}
		} else {
			Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
		}
	}
}
