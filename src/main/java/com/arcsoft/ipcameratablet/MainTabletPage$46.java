/*
 * Handles the results of a batch camera update check. Each result is stored on its cached camera,
 * failed checks are collected for a delayed retry, and once loading has finished the update dialog
 * is shown or deferred.
 */
package com.arcsoft.ipcameratablet;

import android.os.Message;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.esd.CheckCameraRet;

import java.util.ArrayList;
import java.util.List;

class MainTabletPage$46 implements CheckCameraCallback {
	final MainTabletPage page;

	MainTabletPage$46(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void onResult(List<String> serverList, CheckCameraRet[] ret, boolean allLoadFinished, boolean login) {
		// ret[i] is matched to serverList.get(i), so results are used only when both are non-null
		// and equal in length; otherwise nothing happens, not even a refresh.
		if (serverList != null && ret != null && serverList.size() == ret.length) {
			ArrayList<String> failedList = new ArrayList<String>();
			for (int i = 0; i < serverList.size(); i++) {
				CameraInfo item = page.getCachedCameraInfo(serverList.get(i));
				if (item != null) {
					item.setUpdateCheck(ret[i]);
					if (ret[i].iFailFlag != 0) {
						// failed check: retry while attempts are left
						ItemTag tag = page.previewTasks.get(item.getSerialNumber());
						if (tag == null) {
							tag = new ItemTag(page, item.getSerialNumber());
						}
						if (tag.level > 0) {
							// Each retry uses up one level; at level 0 the camera is no longer
							// added to the retry list.
							tag.level--;
							failedList.add(item.getSerialNumber());
						}
					}
				} else {
					// A serial that is no longer cached has its tag removed from previewTasks.
					page.previewTasks.remove(serverList.get(i));
				}
			}
			if (failedList.size() > 0) {
				// got failed result, send the request again in 30 seconds
				Message msg = page.mainHandler.obtainMessage(12, failedList);
				// The two flags are packed into arg1 and arg2 as 1 or 0 so they travel with the
				// retry message.
				msg.arg1 = allLoadFinished ? 1 : 0;
				msg.arg2 = login ? 1 : 0;
				page.mainHandler.sendMessageDelayed(msg, 30 * 1000);
			}

			if (allLoadFinished && !UpdateManager.isSuppressed()) {
				// The dialog waits while not logged in or while a message-9 window is pending, and
				// loginPending records that it is still owed.
				if (P2pManager.isLoggedIn() && !page.timerHandler.hasMessages(9)) {
					page.showUpdateDialog(null, login);
				} else {
					page.loginPending = true;
				}
			}

			page.requestRefresh();
		}
	}
}
