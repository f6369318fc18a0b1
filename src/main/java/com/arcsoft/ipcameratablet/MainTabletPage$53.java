package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

/**
 * Power switch result: on success the switch is hidden and model code 1 is set; on failure the
 * switch is unchecked without firing its listener.
 */
class MainTabletPage$53 implements SettingCallback {
    final MainTabletPage page;
    final SettingsSwitch switchView;
    final CameraInfo item;

    MainTabletPage$53(MainTabletPage page, SettingsSwitch switchView, CameraInfo cameraInfo) {
    	this.page = page;
    	this.switchView = switchView;
    	item = cameraInfo;
    }
    
	@Override
	public void onResult(String from, int valueId, int index, Object data, int errorCode) {
		page.dismissLoadingDialog();
        if (errorCode == 0) {
        	switchView.setVisibility(View.GONE);
        	item.setModelCode(1);
			page.requestRefresh();
		} else {
			DeviceUtils.showToast(page.activity, R.string.msg_18);
			// The false second argument keeps the listener from firing again.
			switchView.setCheckedWithListener(false, false);
		}
	}
}
