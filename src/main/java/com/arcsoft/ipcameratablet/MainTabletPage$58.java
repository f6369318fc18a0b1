package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.event.StatusResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task that syncs server groups into the local database.
 */
class MainTabletPage$58 implements Runnable {
	final MainTabletPage page;

	MainTabletPage$58(MainTabletPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		List<DeviceGroup> total = CameraGroupManager
				.loadServerGroups(UserSession.getToken());
		// A null result leaves the database as it is and posts no event.
		if(total != null) {
			CameraGroupDao.syncGroups(page.getActivity().getContentResolver(),
					(ArrayList<DeviceGroup>)total);
			EventBus.getDefault().post(new StatusResult(3));
		}
	}
}
