package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads cameras from the local database in the background, then merges them on the main thread.
 */
class MainTabletPage$60 extends BaseAsyncTask<Void, Void, List<CameraInfo>> {
	final MainTabletPage page;

	MainTabletPage$60(MainTabletPage page) {
		this.page = page;
	}

	@Override
	protected List<CameraInfo> doInBackground(Void... arg0) {
		return loadLocalCameraList(arg0);
	}

	@Override
	protected void onPostExecute(List<CameraInfo> result) {
		onLocalCameraListLoaded(result);
	}
	
	protected List<CameraInfo> loadLocalCameraList(Void... arg) {
		page.cameraManager.loadLocalCameras(page.activity, page.username);
		ArrayList<CameraInfo> local = page.cameraManager.getCameraList();
		page.applyDatabaseFields(local);
		return local;
	}
	
	/**
	 * Results arriving after logout are dropped; a null list only logs.
	 */
	protected void onLocalCameraListLoaded(List<CameraInfo> local) {
		if (page.isLogout()) {
			return;
		}
		if (local != null) {
			page.mergeCameraList(local);
			refreshCameraStates();
			page.refreshDevicePreviews(0, 0);
			page.requestRefresh();
		}
		Logger.info("MainTabletPage", "end GetCameraList from local DB");
	}

	private void refreshCameraStates() {
		for (CameraItem item : page.cameraItems) {
			item.camera.requestThumbnailPreview(page.activity);
		}
	}
}
