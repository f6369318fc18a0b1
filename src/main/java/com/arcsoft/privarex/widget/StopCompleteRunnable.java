/*
 * Posted by ConfirmStopListener to the owner's handler once a stop is confirmed, to reset the
 * controller's download UI. It marks the download paused, hides and clears the progress bar and
 * size text, hides the downloading view and re-enables the phone actions.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class StopCompleteRunnable implements Runnable {
	final ConfirmStopListener confirmListener;

	StopCompleteRunnable(ConfirmStopListener confirm) {
		confirmListener = confirm;
	}

	@Override
	public void run() {
		// With downloadPaused set, the next download dialog created offers resume instead of
		// pause.
		confirmListener.dialog.owner.downloadPaused = true;
		confirmListener.dialog.owner.downloadProgress.setVisibility(View.INVISIBLE);
		confirmListener.dialog.owner.downloadingView.setVisibility(View.GONE);
		confirmListener.dialog.owner.progressSizeText.setVisibility(View.GONE);
		confirmListener.dialog.owner.downloadProgress.setProgress(0);
		confirmListener.dialog.owner.progressSizeText.setText("");
		if (!confirmListener.dialog.owner.isTablet) {
			// This runs only when isTablet is false.
			confirmListener.dialog.owner.tabletActionsView.setVisibility(View.VISIBLE);
		}
		confirmListener.dialog.owner.setPhoneActionsEnable(true);
	}
}
