/*
 * Receives the cloud rename result. Code 0 stores the new name on the clip; any other code shows a
 * failure toast, and 30001 gets its own message. In every case the progress indicator is hidden
 * and the menu closed.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.RenameFileListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

class RenameResultListener implements RenameFileListener {
	final MultiSelectMenuBar outer;
	final com.arcsoft.homelink.entity.RecordVideoInfo info;
	final String newName;

	RenameResultListener(MultiSelectMenuBar outer, RecordVideoInfo info, String newName) {
		super();
		this.outer = outer;
		this.info = info;
		this.newName = newName;
	}

	@Override
	public void onResult(Integer result) {
		Logger.info("", "onRenameFileCompleted: result=" + result);
		int ret = result;
		if (ret != 0) {
			if (ret == 30001) {
				DeviceUtils.showToast(outer.context, R.string.rename_failed_file_not_found);
			} else {
				DeviceUtils.showToast(outer.context, R.string.rename_failed);
			}
		} else {
			// Only the clip object in memory is renamed; nothing in this listener writes to the
			// database.
			info.setName(newName);
		}

		if (outer.listener != null) {
			outer.listener.showProgress(false, R.string.connecting_message);
		}
		outer.closeMenu();
	}
}
