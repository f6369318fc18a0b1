/*
 * Dialog button listener that carries one camera and its power switch. A click passes both to
 * page.togglePower, so the confirmation acts on the camera the dialog was built for, whichever
 * button index arrives.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.SettingsSwitch;

class MainTabletPage$56 implements android.content.DialogInterface.OnClickListener {
	final MainTabletPage page;
	final CameraInfo item;
	final SettingsSwitch switchView;

	MainTabletPage$56(MainTabletPage page, CameraInfo cameraInfo, SettingsSwitch switchView) {
		this.page = page;
		item = cameraInfo;
		this.switchView = switchView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.togglePower(item, switchView);
	}
}
