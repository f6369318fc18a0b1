/*
 * Done on the success page broadcasts the add-finished action and then closes the activity.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.view.View;

class DoneClickListener implements View.OnClickListener {
	
	final AddCameraSuccessFragment fragment;
	
	DoneClickListener(AddCameraSuccessFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// Nothing happens if the fragment has no activity.
		if(fragment.activity != null) {
			fragment.activity.sendBroadcast(new Intent("com.cmcc.hemuyi.AddCameraFinish"));
			fragment.activity.finish();
		}
	}
}
