/*
 * Positive-button handler for the stop-download confirmation. It pauses the owner's task for its
 * local file path if one exists, then posts StopCompleteRunnable to the owner's handler to reset
 * the download UI, and closes the alert.
 */
package com.arcsoft.privarex.widget;

import android.content.DialogInterface;

import com.arcsoft.privarex.download.DownloadTask;

class ConfirmStopListener implements android.content.DialogInterface.OnClickListener {
	final DownloadDialog dialog;

	ConfirmStopListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		DownloadTask task = dialog.owner.downloadManager.getTask(dialog.owner.localFilePath);
		if (task != null) {
			task.pause();
		}
		dialog.owner.handler.post(new StopCompleteRunnable(this));
		dialogInterface.dismiss();
	}
}
