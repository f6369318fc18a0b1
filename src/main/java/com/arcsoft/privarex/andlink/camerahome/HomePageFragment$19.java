/*
 * Background task that loads the user's camera groups from the server with the session token. It
 * then syncs them into the local group table through the application's content resolver. A null
 * result skips the sync.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;

import java.util.ArrayList;
import java.util.List;

class HomePageFragment$19 implements Runnable
{
	final HomePageFragment fragment;

	HomePageFragment$19(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		List<DeviceGroup> groups = CameraGroupManager.loadServerGroups(UserSession.getToken());
		if (groups != null)
		{
			CameraGroupDao.syncGroups(IPCamApplication.getContext().getContentResolver(), (ArrayList<DeviceGroup>) groups);
		}
	}
}
