/*
 * Click listener that dismisses whichever dialog page.dialog refers to when the click happens.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$51 implements View.OnClickListener {
	final MainTabletPage page;

	MainTabletPage$51(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.dialog.dismiss();
	}
}
