/*
 * Dialog button listener that dismisses the clicked dialog and silently discards any exception
 * thrown by dismiss, so the click handler itself never throws.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$5 implements android.content.DialogInterface.OnClickListener {
	final MainTabletPage page;

	MainTabletPage$5(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			
		}
	}
}
