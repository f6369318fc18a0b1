/*
 * Opens the name editor for the new device, passing its id, its current name and an add-camera
 * flag. It starts from the fragment with request code 0, so the edited name comes back through
 * AddCameraSuccessFragment.onActivityResult.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingDeviceNameEditActivity;

class CameraNameClickListener implements View.OnClickListener {

	final AddCameraSuccessFragment fragment;
	
	CameraNameClickListener(AddCameraSuccessFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.activity, CameraSettingDeviceNameEditActivity.class);
		intent.putExtra("com.cmcc.hemuyi.src", BaseCameraFragment.getDeviceId());
		intent.putExtra("com.cmcc.hemuyi.devicename", BaseCameraFragment.getDeviceName());
		intent.putExtra("com.cmcc.hemuyi.AddCamera", true);
		// The request code must stay 0 to match the check in onActivityResult.
		fragment.startActivityForResult(intent, 0);
	}
}
