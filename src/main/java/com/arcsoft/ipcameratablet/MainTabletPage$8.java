/*
 * Dialog key listener that returns true for Back key events with repeat count 0, so those events
 * are consumed before the dialog's own Back handling. Repeats and other keys return false and get
 * default handling.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MainTabletPage$8 implements android.content.DialogInterface.OnKeyListener {
	final MainTabletPage page;

	MainTabletPage$8(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
}
