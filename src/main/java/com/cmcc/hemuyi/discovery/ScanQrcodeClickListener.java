/*
 * The smart-config failure page's scan link clears the smart-config flag and moves the flow to the
 * "input_wifi" step.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class ScanQrcodeClickListener implements View.OnClickListener {

	final AddCameraSmartConfigFailedFragment fragment;
	
	ScanQrcodeClickListener(AddCameraSmartConfigFailedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PrefsHelper.open(fragment.activity, "GeneralInfo")
		.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false)
		.commit();
		fragment.notifyHostMessage("input_wifi");
	}
}
