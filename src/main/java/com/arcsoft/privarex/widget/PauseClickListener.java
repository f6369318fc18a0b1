/*
 * Pause/resume button of the download dialog. It looks up the owner's task for its local file path
 * and requests resume if downloadPaused is set, otherwise a stop. The dialog closes either way,
 * even when there is no task.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

import com.arcsoft.privarex.download.DownloadTask;

class PauseClickListener implements android.view.View.OnClickListener {
	final DownloadDialog dialog;

	PauseClickListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		DownloadTask task = dialog.owner.downloadManager.getTask(dialog.owner.localFilePath);
		if (task != null) {
			if (dialog.owner.downloadPaused) {
				task.requestResume();
			} else {
				task.requestStop();
			}
		}
		dialog.dismiss();
	}
}
