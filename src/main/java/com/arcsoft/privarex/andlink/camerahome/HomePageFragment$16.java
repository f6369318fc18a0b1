/*
 * Response-listener form of the switch upgrade callback. Success is read from the response's left
 * value rather than from an error code.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

class HomePageFragment$16 implements ResponseListener
{
	final HomePageFragment fragment;
	final View view;
	final CameraInfo camera;

	HomePageFragment$16(HomePageFragment fragment, View view, CameraInfo camera)
	{
		this.fragment = fragment;
		this.view = view;
		this.camera = camera;
	}

	@Override
	public void onResponse(String uid, ScheduleFields fields, RegionBounds ret)
	{
		// Progress is dismissed first. A left value of 0 hides the switch, stores model code 1 and
		// redraws the camera row. Any other value shows a toast and returns the switch to off.
		DeviceUtils.dismissProgressDialog();
		if (ret.getLeft() == 0)
		{
			view.setVisibility(View.GONE);
			camera.setModelCode(1);
			fragment.refreshCameraItem(camera);
		}
		else
		{
			DeviceUtils.showToast(fragment.mActivity, R.string.msg_18);
			((SettingsSwitch) view).setCheckedWithListener(false, false);
		}
	}
}
