/*
 * Runs on the fragment's message handler when a camera reports online. It looks up the cached
 * camera, re-enables it, refreshes its thumbnail and list row, and opens a P2P connection for a
 * camera that is not activated. Ids not in the repository are ignored.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;

class HomePageFragment$11$1 implements Runnable
{
	final HomePageFragment$11 callback;
	final String cameraId;

	HomePageFragment$11$1(HomePageFragment$11 callback, String cameraId)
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
			Logger.info("HomePageFragment", "camera found in list and update status");
			item.setEnabled(true);
			// A pending message 4 means onTitle's self-online branch has already queued a delayed
			// refresh, so the preview request is skipped here.
			if (!callback.fragment.messageHandler.hasMessages(4))
			{
				// 刷新截图
				item.requestThumbnailPreview(callback.fragment.mActivity);
			}
			callback.fragment.cameraStubManager.requestThumbnailToFile(item, item.getThumbnailUrl());
			callback.fragment.refreshCameraItem(item);

			if (!item.isActivated())
			{
				P2pManager.createConnection(cameraId);
			}
			
			if (item.isMotionDetection())
			{
				item.setMotionDetection(false);
			}
		}
	}
}
