/*
 * Response-listener form of the quick-setting toggle callback; success means the response's left
 * value is 0.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;
import android.widget.ToggleButton;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

class HomePageFragment$18 implements ResponseListener
{
	final HomePageFragment fragment;
	final CameraInfo camera;
	final boolean enabled;
	final View view;

	HomePageFragment$18(HomePageFragment fragment, CameraInfo camera, boolean enabled, View view)
	{
		this.fragment = fragment;
		this.camera = camera;
		this.enabled = enabled;
		this.view = view;
	}

	@Override
	public void onResponse(String uid, ScheduleFields fields, RegionBounds ret)
	{
		// Progress is dismissed on every response. Success stores model code 1 for enabled or 4
		// for disabled and redraws the row. Failure shows a toast and returns the toggle to its
		// previous state, clearing the change listener first so the revert does not call it.
		DeviceUtils.dismissProgressDialog();
		if (ret.getLeft() == 0)
		{
			camera.setModelCode(enabled ? 1 : 4);
			fragment.refreshCameraItem(camera);
		}
		else
		{
			DeviceUtils.showToast(fragment.mActivity, R.string.msg_18);
			((ToggleButton) view).setOnCheckedChangeListener(null);
			((ToggleButton) view).setChecked(!enabled);
		}
	}
}
