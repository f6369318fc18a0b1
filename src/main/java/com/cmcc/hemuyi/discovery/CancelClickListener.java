/*
 * Handles cancel on the QR-code failure page. For type 5 it flips the stored wired or wireless
 * choice and goes back to "connect_power". Any other type sets the smart-config flag true and
 * closes the activity.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class CancelClickListener  implements View.OnClickListener {
	
	final AddCameraScanQrcodeFailedFragment fragment;
	
	final boolean with_wireless;
	
	CancelClickListener(AddCameraScanQrcodeFailedFragment fragment, boolean with_wireless) {
		this.fragment = fragment;
		this.with_wireless = with_wireless;
	}

	@Override
	public void onClick(View view) {
		if (fragment.getHostState() == 5) {
			// The stored value is the opposite of the one captured when the page was shown, so
			// each tap switches modes.
			if (with_wireless) {
				PrefsHelper.open(fragment.activity, "GeneralInfo").put("com.cmcc.hemuyi.AddCameraC20WithWireless", false).commit();
			} else {
				PrefsHelper.open(fragment.activity, "GeneralInfo").put("com.cmcc.hemuyi.AddCameraC20WithWireless", true).commit();
			}
			fragment.notifyHostMessage("connect_power");
		} else {
			PrefsHelper.open(fragment.activity, "GeneralInfo").put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true).commit();
			fragment.activity.finish();
		}
	}
}
