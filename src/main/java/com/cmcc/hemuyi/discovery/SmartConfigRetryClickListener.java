/*
 * Retry on the smart-config failure page keeps the smart-config flag true and returns the flow to
 * the "press_set" step.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class SmartConfigRetryClickListener implements View.OnClickListener {

	final AddCameraSmartConfigFailedFragment fragment;
	
	SmartConfigRetryClickListener(AddCameraSmartConfigFailedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PrefsHelper.open(fragment.activity, "GeneralInfo")
		.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true)
		.commit();
		fragment.notifyHostMessage("press_set");
	}
}
