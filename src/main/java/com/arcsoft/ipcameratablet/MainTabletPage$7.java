/*
 * When the dialog is shown, its positive and negative buttons get the neutral button's height so
 * the three match. All three buttons are read from page.dialog, not from the dialog argument.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.widget.Button;

class MainTabletPage$7 implements android.content.DialogInterface.OnShowListener {
	final MainTabletPage page;

	MainTabletPage$7(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		Button positiveButton = page.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button neutralButton = page.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		Button negativeButton = page.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		int height = neutralButton.getHeight();
		positiveButton.setHeight(height);
		negativeButton.setHeight(height);
	}
}
