/*
 * Queues downloads for the selected clips in the background. It skips any clip whose primary
 * record URL the downloader already reports as downloaded. Each remaining clip goes to the
 * download service with a primary and a backup URL. Afterwards the progress indicator is hidden
 * and the menu closed.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

class DownloadTask extends BaseAsyncTask<Void, Void, Void> {
	final MultiSelectMenuBar outer;

	DownloadTask(MultiSelectMenuBar outer) {
		super();
		this.outer = outer;
	}

	protected void onPreExecute() {
		if (outer.listener != null) {
			outer.listener.showProgress(true, R.string.download_loading);
		}
	}

	protected Void doInBackground(Void aparams[]) {
		Logger.error("TopMultiSelectMemuBar", "download recorded video from cloud start!");
		// Expects setDownloader to have been called, since outer.downloader is dereferenced for
		// every clip.
		for (int i = 0; i < outer.selectedItems.size(); i++) {
			RecordVideoInfo recordItem = outer.selectedItems.get(i);
			String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), recordItem, true);
			boolean bDownloaded = outer.downloader.isDownloaded(url);
			if (!bDownloaded) {
				String videoUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), recordItem, true);
				// The false flag builds the backup URL that is passed alongside the primary one.
				String backupUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), recordItem, false);

				String fullname = recordItem.getName();

				int type = 0;
				// File type 100 is queued as type 1, and every other type as 0.
				if (recordItem.getFileType() == 100)
					type = 1;

				DownloadService.start(outer.context, type, fullname, videoUrl, backupUrl, recordItem.getDeviceId(),
						recordItem.getServerUrl());
			}
		}
		Logger.error("TopMultiSelectMemuBar", "download recorded video from database end!");
		return null;
	}

	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}

	protected void onDownloadFinished(Void v) {
		if (outer.listener != null) {
			outer.listener.showProgress(false, R.string.download_loading);
		}
		outer.closeMenu();
	}

}
