/*
 * Dialog button listener whose only action is to dismiss the dialog the click came from, whichever
 * button was pressed.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$49 implements android.content.DialogInterface.OnClickListener {
	final MainTabletPage page;

	MainTabletPage$49(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
