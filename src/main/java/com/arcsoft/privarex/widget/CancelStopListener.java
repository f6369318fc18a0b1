/*
 * Negative-button handler for the stop-download confirmation alert; it only dismisses the alert
 * and leaves the download task untouched.
 */
package com.arcsoft.privarex.widget;

import android.content.DialogInterface;

class CancelStopListener implements android.content.DialogInterface.OnClickListener {
	final DownloadDialog dialog;

	CancelStopListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
