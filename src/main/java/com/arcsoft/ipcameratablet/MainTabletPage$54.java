/*
 * Click listener that passes every click straight to page.openStore, whichever view was clicked.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$54 implements View.OnClickListener {
	final MainTabletPage page;

	MainTabletPage$54(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.openStore();
	}
}
