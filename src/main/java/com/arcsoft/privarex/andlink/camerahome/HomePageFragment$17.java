/*
 * Completion callback for a quick-setting toggle on a camera item; it keeps the state the user
 * requested so it can be applied or undone.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;
import android.widget.ToggleButton;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class HomePageFragment$17 implements SettingCallback
{
	final HomePageFragment fragment;
	final CameraInfo camera;
	final boolean enabled;
	final View view;

	HomePageFragment$17(HomePageFragment fragment, CameraInfo camera, boolean enabled, View view)
	{
		this.fragment = fragment;
		this.camera = camera;
		this.enabled = enabled;
		this.view = view;
	}

	@Override
	public void onResult(String did, int type, int flag, Object ret, int error)
	{
		DeviceUtils.dismissProgressDialog();
		if (error == 0)
		{
			// On success, enabled maps to model code 1 and disabled to 4; for example,
			// enabled=false stores 4.
			camera.setModelCode(enabled ? 1 : 4);
			fragment.refreshCameraItem(camera);
		}
		else
		{
			// The change listener is cleared before the toggle is reverted, so setChecked does not
			// call the old listener. The toggle is left with no listener after the revert.
			DeviceUtils.showToast(fragment.mActivity, R.string.msg_18);
			((ToggleButton) view).setOnCheckedChangeListener(null);
			((ToggleButton) view).setChecked(!enabled);
		}
	}
}
