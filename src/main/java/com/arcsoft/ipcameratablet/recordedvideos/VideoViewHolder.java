/*
 * Holds the views of one recording cell and maps a DownloadTask onto them. bindState picks which
 * of the error, normal and progress panels are shown from task.status, and for statuses 1, 2, 4
 * and 5 calls bindProgress, which fills the progress bar and texts from task.step and the task's
 * byte counts.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.SizeFormatUtils;
import com.arcsoft.util.BitmapSaver;
import com.cmcc.hemuyi.R;

class VideoViewHolder {
	View topBar;

	ImageView thumbnail;
	ImageView playIcon;
	ImageView lockIcon;
	ImageView checkIcon;
	ImageView moreIcon;
	ImageView errorIcon;

	View bottomBar;

	TextView titleView;
	TextView durationView;
	TextView dateView;

	View infoPanel;
	View progressPanel;
	View errorPanel;
	View normalPanel;

	TextView speedText;
	TextView progressText;
	ProgressBar progressBar;
	ProgressBar secondaryProgressBar;

	View selectionOverlay;

	ImageView newIcon;
	ImageView modeD;
	ImageView modeR;
	ImageView modeM;
	View durationBlock;
	View downloadedFlag;
	View downMask;
	View deleteAction;
	ProgressBar loadingProgress;

	/**
	 * Statuses other than 1, 2, 4, 5, 6 and 8 leave panel visibility as the previous bind set it.
	 */
	public void bindState(Context context, DownloadTask task) {
		switch (task.status) {
			case 1 :
				errorPanel.setVisibility(View.GONE);
				normalPanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.VISIBLE);
				bindProgress(context, task);
				break;

			case 2 :
				errorPanel.setVisibility(View.GONE);
				normalPanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.VISIBLE);
				bindProgress(context, task);
				break;

			// The progress panel stays visible with current progress while the error panel
			// replaces the normal panel.
			case 4 :
			case 5 :
				bindProgress(context, task);
				errorPanel.setVisibility(View.VISIBLE);
				normalPanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				break;

			// Status 6 shows the panels but leaves the bar and texts from the previous bind.
			case 6 :
				errorPanel.setVisibility(View.GONE);
				normalPanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.VISIBLE);
				break;

			// The progress panel is INVISIBLE, so it keeps its space; a toast appears only when no
			// network is available.
			case 8 :
				errorPanel.setVisibility(View.VISIBLE);
				normalPanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.INVISIBLE);
				if (!NetworkUtils.isNetworkAvailable()) {
					DeviceUtils.showToast(context, context
							.getResources().getString(R.string.qrc_check_network));
				}
				break;
		}
	}

	/**
	 * Steps other than 0, 1 and 2 change nothing.
	 */
	void bindProgress(Context context, DownloadTask task) {
		switch (task.step) {
			case 0 :
				progressBar.setIndeterminate(false);
				progressBar.setProgress(0);
				progressText.setVisibility(View.INVISIBLE);
				speedText.setVisibility(View.GONE);
				break;

			case 1 :
				// totalSize -2 resets the bar as step 0 does; with -1 the bar goes indeterminate
				// and only doneSize is shown.
				if (task.totalSize == -2L) {
					progressBar.setIndeterminate(false);
					progressBar.setProgress(0);
					progressText.setVisibility(View.INVISIBLE);
					speedText.setVisibility(View.GONE);
				} else {
					if (task.totalSize == -1) {
						progressBar.setIndeterminate(true);
						progressText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize));
					} else {
						progressBar.setIndeterminate(false);
						// The product is computed in long before the cast, e.g. doneSize 512 of
						// totalSize 2048 gives 25.
						int percent = (int) (task.doneSize * 100 / task.totalSize);
						progressBar.setProgress(percent);
						progressText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize) + "/"
								+ SizeFormatUtils.formatSizeKb(context, task.totalSize));
					}
					// The speed text is filled but kept GONE, so only the size text is visible.
					speedText.setText(BitmapSaver.formatSpeed(task.speed));
					progressText.setVisibility(View.VISIBLE);
					speedText.setVisibility(View.GONE);
				}
				break;

			case 2 :
				progressBar.setIndeterminate(false);
				// Step 2 takes the percentage straight from task.progress.
				progressBar.setProgress(task.progress);
				progressText.setVisibility(View.INVISIBLE);
				speedText.setVisibility(View.GONE);
				break;
		}
	}
}
