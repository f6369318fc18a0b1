/*
 * Runs on the update handler. It reloads account info for a camera id and copies it into the
 * existing CameraInfo object, so anything holding that object sees the new values. A null
 * conversion result leaves the camera untouched.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;

class HomePageFragment$11$4 implements Runnable
{
	final HomePageFragment$11 callback;
	final String cameraId;
	final CameraInfo camera;

	HomePageFragment$11$4(HomePageFragment$11 callback, String cameraId, CameraInfo camera)
	{
		this.callback = callback;
		this.cameraId = cameraId;
		this.camera = camera;
	}

	@Override
	public void run()
	{
		CameraInfo item = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(cameraId, true));
		if (item != null)
		{
			camera.copyFrom(item);
		}
	}
}
