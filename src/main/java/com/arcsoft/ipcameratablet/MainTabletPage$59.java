/*
 * Touch listener that counts any touch as activity. It sets AppConfig.refreshInterval to 15 s and
 * moves timer message 10013 to 30 minutes after the latest touch.
 */
package com.arcsoft.ipcameratablet;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;

class MainTabletPage$59 implements View.OnTouchListener {
	final MainTabletPage page;

	MainTabletPage$59(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppConfig.refreshInterval = 15 * 1000;
		page.timerHandler.removeMessages(10013);
		page.timerHandler.sendEmptyMessageDelayed(10013, 30 * 60 * 1000L);
		// Returning false leaves the touch unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}
}
