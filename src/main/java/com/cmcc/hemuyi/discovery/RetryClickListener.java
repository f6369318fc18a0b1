package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * Handles retry on the scan failure page: clears the smart-config flag and sends the flow back to
 * an earlier step.
 */
class RetryClickListener implements View.OnClickListener {
	
	final AddCameraScanQrcodeFailedFragment fragment;
	
	RetryClickListener(AddCameraScanQrcodeFailedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		PrefsHelper.open(fragment.activity, "GeneralInfo")
		.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false)
		.commit();
		// Type 7 restarts at the power step; every other type goes back to the press-set step.
		if(fragment.getHostState() == 7) {
			fragment.notifyHostMessage("connect_power");
		} else {
			fragment.notifyHostMessage("press_set");
		}
	}
}
