/*
 * Stop button of the download dialog: opens the stop confirmation alert, then dismisses the
 * download dialog itself.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class StopClickListener implements android.view.View.OnClickListener {
	final DownloadDialog dialog;

	StopClickListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.showStopConfirm();
		dialog.dismiss();
	}
}
