/*
 * Reacts to account query results. Result 0 is ignored, and 201, 205 and 211 go to
 * page.handlePasswordChanged. Any other result restarts timer message 11 for 5 s, with a warning
 * logged for results other than 103.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.AccountResultListener;
import com.arcsoft.closeli.data.AccountBean;

class MainTabletPage$48 implements AccountResultListener {
	final MainTabletPage page;

	MainTabletPage$48(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onAccountResult(int resultId, AccountBean result) {
		if (resultId == 0) {
			return;
		}
		if (resultId == 205
				|| resultId == 201
				|| resultId == 211) {
			page.handlePasswordChanged();
		} else if (resultId == 103) {
			// Removing message 11 first keeps only one pending, so repeated results push it to 5 s
			// after the latest.
			page.timerHandler.removeMessages(11);
			page.timerHandler.sendEmptyMessageDelayed(11, 5 * 1000);
		} else {
			page.timerHandler.removeMessages(11);
			page.timerHandler.sendEmptyMessageDelayed(11, 5 * 1000);
			Logger.warn("MainTabletPage", "Please check the account info");
		}
	}
}
