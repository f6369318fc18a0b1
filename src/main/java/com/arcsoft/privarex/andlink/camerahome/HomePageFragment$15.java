/*
 * Completion callback for an upgrade request started from a camera item's switch; it holds the
 * switch view and the camera it affects.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

class HomePageFragment$15 implements SettingCallback
{
	final HomePageFragment fragment;
	final View view;
	final CameraInfo camera;

	HomePageFragment$15(HomePageFragment fragment, View view, CameraInfo camera)
	{
		this.fragment = fragment;
		this.view = view;
		this.camera = camera;
	}

	@Override
	public void onResult(String did, int type, int flag, Object ret, int error)
	{
		// The progress dialog closes on both outcomes. Error 0 hides the switch, sets the camera
		// to model code 1 and redraws it. Any other error shows a toast and sets the switch back
		// to off.
		DeviceUtils.dismissProgressDialog();
		if (error == 0)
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
