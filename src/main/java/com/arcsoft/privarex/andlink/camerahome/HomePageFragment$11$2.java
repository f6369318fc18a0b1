/*
 * Handler-side work for a camera going offline. It disables the cached camera, redraws its row,
 * drops P2P connection state for a camera that is not activated, and mutes any cached player
 * buffer for that id.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.TcpBuffer;
import com.arcsoft.privarex.p2p.P2pManager;

class HomePageFragment$11$2 implements Runnable
{
	final HomePageFragment$11 callback;
	final String cameraId;

	HomePageFragment$11$2(HomePageFragment$11 callback, String cameraId)
	{
		this.callback = callback;
		this.cameraId = cameraId;
	}

	@Override
	public void run()
	{
		final CameraInfo item = callback.fragment.cameraRepository.getCameraInfo(cameraId);
		if (item != null)
		{
			item.setEnabled(false);
			callback.fragment.refreshCameraItem(item);

			if (!item.isActivated())
			{
				P2pManager.removeConnectionState(item.getSerialNumber());
			}

			// remove returns null when no player was cached for this id, so audio is only switched
			// off on an existing buffer.
			TcpBuffer buffer = callback.fragment.cameraPlayerCache.remove(cameraId);
			if (buffer != null)
			{
				buffer.setAudioEnabled(false);
			}
		}
	}
}
