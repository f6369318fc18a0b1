/*
 * Handles a tap in the model grid: it reports the tapped model's type to the host, reruns the
 * fragment's prefs setup, and moves on to the next step.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;
import android.widget.AdapterView;

class ModelItemClickListener implements AdapterView.OnItemClickListener {
	
	final AddCameraSelectModelFragment fragment;
	
	ModelItemClickListener(AddCameraSelectModelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CameraModel model = (CameraModel) fragment.adapter.getItem(position);
		// onShown runs after this call, so the prefs it writes follow the host state after the
		// result.
		fragment.notifyHostResult(model.type);
		fragment.setHostDeviceName("press_set");
		// The second call runs last, so "connect_power" is the name left in place.
		fragment.setHostDeviceName("connect_power");
		fragment.onShown();
		// 6: third-party camera
		if (model.type == 6) {
			fragment.notifyHostMessage("press_set");
		} else {
			fragment.notifyHostMessage("connect_power");
		}
	}
	
}
