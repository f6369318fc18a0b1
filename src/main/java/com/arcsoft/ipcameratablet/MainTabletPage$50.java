/*
 * Click listener bound to one camera: it opens that camera's settings through the page, then
 * dismisses whatever page.dialog holds at click time.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class MainTabletPage$50 implements View.OnClickListener {
	final MainTabletPage page;
	final CameraInfo item;

	MainTabletPage$50(MainTabletPage page, CameraInfo cameraInfo) {
		this.page = page;
		item = cameraInfo;
	}

	@Override
	public void onClick(View view) {
		page.openCameraSettings(item);
		page.dialog.dismiss();
	}
}
