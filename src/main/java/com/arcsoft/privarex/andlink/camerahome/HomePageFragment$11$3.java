/*
 * Handles an add-camera push on the message handler. An id that is not in the repository starts
 * discovery so the new camera can be found. An id that is already known only re-adds its existing
 * item to the list.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

class HomePageFragment$11$3 implements Runnable
{
	final HomePageFragment$11 callback;
	final String cameraId;

	HomePageFragment$11$3(HomePageFragment$11 callback, String cameraId)
	{
		this.callback = callback;
		this.cameraId = cameraId;
	}

	@Override
	public void run()
	{
		CameraInfo item = callback.fragment.cameraRepository.getCameraInfo(cameraId);
		if (item == null)
		{
			Logger.info("HomePageFragment", "process add message sent by xmpp");
			callback.fragment.startDiscoveryWithType();
		}
		else
		{
			callback.fragment.addCameraItem(item);
			Logger.info("HomePageFragment", "received add message sent by xmpp, but camera already exist.");
		}
	}
}
