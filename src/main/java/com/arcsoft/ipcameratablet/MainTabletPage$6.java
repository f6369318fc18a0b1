/*
 * Dialog button listener that dismisses the dialog, prints any exception from dismiss, and then
 * calls page.exitApp; the exit runs even if dismissing failed.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$6 implements android.content.DialogInterface.OnClickListener {
	final MainTabletPage page;

	MainTabletPage$6(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.exitApp();
	}
}
