package com.arcsoft.privarex.widget;

import android.content.DialogInterface;

class CancelStopListener implements android.content.DialogInterface.OnClickListener {
	final DownloadDialog dialog;

	CancelStopListener(DownloadDialog downloaddialog) {
		dialog = downloaddialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Closes the confirmation and leaves the download as it was.
		dialoginterface.dismiss();
	}
}
