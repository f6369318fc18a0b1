package com.arcsoft.privarex.widget;

import android.content.DialogInterface;

import com.arcsoft.privarex.download.DownloadTask;

class ConfirmStopListener implements android.content.DialogInterface.OnClickListener {
	final DownloadDialog dialog;

	ConfirmStopListener(DownloadDialog downloaddialog) {
		dialog = downloaddialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		DownloadTask downloadtask = dialog.owner.downloadManager.getTask(dialog.owner.localFilePath);
		boolean flag = downloadtask != null;
		if (flag) {
			// A found task is paused. The UI reset below runs even when no task is found.
			downloadtask.pause();
		}
		// The UI reset is posted to the owner's handler, so it runs after this click returns.
		dialog.owner.handler.post(new StopCompleteRunnable(this));
		dialoginterface.dismiss();
	}
}
