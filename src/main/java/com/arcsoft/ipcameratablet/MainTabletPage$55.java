package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

/**
 * Same result handling as the SettingCallback version, but the status comes from check.getLeft(),
 * where 0 means success.
 */
class MainTabletPage$55 implements ResponseListener {
    final MainTabletPage page;
    final SettingsSwitch switchView;
    final CameraInfo item;

    MainTabletPage$55(MainTabletPage page, SettingsSwitch switchView, CameraInfo cameraInfo) {
    	this.page = page;
    	this.switchView = switchView;
    	item = cameraInfo;
    }
    
	@Override
	public void onResponse(String from, ScheduleFields preset, RegionBounds check) {
		page.dismissLoadingDialog();
        // check is dereferenced without a null check.
        if (check.getLeft() == 0) {
        	switchView.setVisibility(View.GONE);
        	item.setModelCode(1);
			page.requestRefresh();
		} else {
			DeviceUtils.showToast(page.activity, R.string.msg_18);
			switchView.setCheckedWithListener(false, false);
		}
	}
}
