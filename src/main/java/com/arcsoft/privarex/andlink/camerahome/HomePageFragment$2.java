/*
 * Multi-screen button handler. It records the event and switches the app into multi-screen mode.
 * With more than one camera in the adapter it opens the multi-player screen; otherwise it shows a
 * tip.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class HomePageFragment$2 implements android.view.View.OnClickListener {
	final HomePageFragment fragment;

	HomePageFragment$2(HomePageFragment fragment) 
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		IPCamApplication.getInstance().trackEvent("1_Main_List_MultiScreen");
		AppConfig.multiScreenMode = true;
		if (fragment.cameraAdapter != null && fragment.cameraAdapter.getItemCount() > 1) {
			// needsModeReload is set before the screen opens. For example, 2 items open the
			// player, while 1 item or a missing adapter only shows the tip.
			fragment.needsModeReload = true;
			fragment.startActivityOf(MultiPlayerActivity.class);
		} else {
			DeviceUtils.showToast(fragment.mContext, fragment.getString(R.string.camera_group_function_tips));
		}
	}
}
