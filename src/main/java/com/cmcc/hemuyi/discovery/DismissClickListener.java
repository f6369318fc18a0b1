/*
 * Close button of the failure dialog: it stops connecting first, which clears queued results, then
 * dismisses and clears the dialog and finishes the activity.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
	final AddCameraThirdPartConnectingFragment fragment;

	DismissClickListener(AddCameraThirdPartConnectingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        this.fragment.stopConnecting();
		this.fragment.alertDialog.dismiss();
		this.fragment.alertDialog = null;
		this.fragment.activity.finish();
	}
}
