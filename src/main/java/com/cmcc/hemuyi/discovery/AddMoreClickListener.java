/*
 * On the success page, "add more" opens a plan page for the new device id and closes the setup
 * activity.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

class AddMoreClickListener implements View.OnClickListener {
	
	final AddCameraSuccessFragment fragment;
	
	AddMoreClickListener(AddCameraSuccessFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.activity, DVRPlanActivity.class);
		// The target class changes when the config flag is set; the extra stays the same.
		if (AppConfig.useHemuDvrPurchase) {
			intent.setClass(fragment.activity, HemuDVRPlanPurchaseActivity.class);
		}
		intent.putExtra("com.cmcc.hemuyi.src", BaseCameraFragment.getDeviceId());
		fragment.activity.startActivity(intent);
		// Finishing after the start takes the setup flow off the back stack.
		fragment.activity.finish();
	}
}
