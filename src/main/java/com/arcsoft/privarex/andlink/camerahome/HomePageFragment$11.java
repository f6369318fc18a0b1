/*
 * Receives camera and account events for the home page and routes them to the fragment. Online and
 * offline notices from onTitle and onError are wrapped in Runnables posted to the fragment's
 * messageHandler, so repository and list updates run there; account-info reloads go to
 * updateHandler. onMessage dispatches on the CameraEvent type. For camera messages it also
 * dispatches on the payload class and a numeric key, then updates CameraInfo fields and redraws
 * the affected row. Several branches fall back to startDiscoveryWithType to find cameras again.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.XmppResponse2;

import org.json.JSONObject;

class HomePageFragment$11 implements EventCallback
{
	final HomePageFragment fragment;

	HomePageFragment$11(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Synchronized on this callback, and does nothing once the activity is gone or finishing. Ids
	 * made of four word characters followed by S_ are handled as cameras. Any other id is this
	 * client's own online notice, which debounces a refresh: each notice removes pending message 4
	 * and requeues it 5000 ms later. A burst of notices therefore yields one refresh, 5 s after
	 * the last one.
	 */
	@Override
	public synchronized void onTitle(String cameraId)
	{
		if ((fragment.mActivity != null) && !fragment.mActivity.isFinishing())
		{
			if (cameraId.matches("\\w{4}+S_.*"))
			{
				// handle camera message
				Logger.info("HomePageFragment", String.format("camera[%s] online message", cameraId));
				fragment.messageHandler.post(new HomePageFragment$11$1(this, cameraId));
			}
			else
			{
				Logger.info("HomePageFragment", "received self online message");
				fragment.messageHandler.removeMessages(4);
				fragment.messageHandler.sendEmptyMessageDelayed(4, 5000L);
			}
		}
	}

	/**
	 * Only the list update is posted to the handler. Cancelling the thumbnail task and starting
	 * discovery run immediately on the calling thread, so they can happen before the posted task
	 * runs.
	 */
	@Override
	public synchronized void onError(String cameraId)
	{
		fragment.messageHandler.post(new HomePageFragment$11$2(this, cameraId));

		fragment.cameraStubManager.cancelTask(cameraId);
		Logger.info("HomePageFragment", "process delete message because camera is now offline");
		fragment.startDiscoveryWithType();
	}

	/**
	 * Not synchronized. Most camera-message updates are applied directly on the calling thread;
	 * only add-camera, account-info reloads and the 1813 flag are posted to a handler.
	 */
	@Override
	public void onMessage(CameraEvent event, Object obj)
	{
		// process user related messages first
		if (event == CameraEvent.AddNewCamera)
		{
			final String cameraId = String.valueOf(obj);
			fragment.messageHandler.post(new HomePageFragment$11$3(this, cameraId));
		}
		else if (event == CameraEvent.DeleteCamera)
		{
			Logger.info("HomePageFragment", "process delete message sent by xmpp");
			fragment.startDiscoveryWithType();
		}
		else if (event == CameraEvent.ChangePassword)
		{
			fragment.onPasswordChanged();
		}
		else if ((event == CameraEvent.DvrUpgrade) || (event == CameraEvent.DvrExpired))
		{
			// process account info changed
			final String cameraId = String.valueOf(obj);
			// A reload is posted only for a camera the fragment already knows by this source id.
			final CameraInfo original = fragment.findCameraBySrcId(cameraId);
			if (original != null)
			{
				fragment.updateHandler.post(new HomePageFragment$11$4(this, cameraId, original));
			}
		}
		else if (event == CameraEvent.CameraMessage)
		{
			// RegionBounds payloads are keyed by getTop and branch on getLeft. ScheduleFields
			// payloads are keyed by getValueId. Keys not listed here are ignored.
			if (obj instanceof RegionBounds)
			{
				RegionBounds entry = (RegionBounds) obj;
				if (entry.getTop() == 4097)
				{
					Logger.info("TestUpdate", "received update message in main");
					XmppResponse2 response = (XmppResponse2) obj;
					// Each recognised left value maps to one update-state change on the repository
					// camera. Left values not listed, and source ids not in the repository, change
					// nothing.
					if (response.getLeft() == 0)
					{
						CameraInfo item = fragment.cameraRepository.getCameraInfo(response.getSrcId());
						if (item != null)
						{
							Logger.info("HomePageFragment", String.format("item=[%s], response=[%s]", item.getSerialNumber(), response.getSrcId()));

							Logger.info("TestUpdate", "set XmppUpdateResponse to: " + item.getAddress());
							item.addUpdateListener(fragment.updateCallback);
							item.setUpdateResponse(response);
							fragment.refreshCameraItem(item);
						}
					}
					else if (response.getLeft() == -1073741566)
					{
						CameraInfo item = fragment.cameraRepository.getCameraInfo(response.getSrcId());
						if (item != null)
						{
							item.markWaitingUpdate();
							item.setModelCode(5);
							fragment.refreshCameraItem(item);
						}
					}
					else if (response.getLeft() == -1073741564)
					{
						CameraInfo item = fragment.cameraRepository.getCameraInfo(response.getSrcId());
						if (item != null)
						{
							item.reportUpdateSuccess();
							fragment.refreshCameraItem(item);
						}
					}
					else if (response.getLeft() == -1)
					{
						CameraInfo item = fragment.cameraRepository.getCameraInfo(response.getSrcId());
						// A -1 result leaves the camera alone while an update download is running,
						// so an ongoing download keeps its state.
						if ((item != null) && !item.isUpdateDownloading())
						{
							item.markWaitingUpdate();
							fragment.refreshCameraItem(item);
						}
					}
				}
			}
			else if (obj instanceof ScheduleFields)
			{
				ScheduleFields fields = (ScheduleFields) obj;
				if (fields.getValueId() == 4098)
				{
					final XmppRequest request = (XmppRequest) obj;
					final CameraInfo item = fragment.cameraRepository.getCameraInfo(request.getFrom());
					// Skipped while an update is downloading or installing, so this message never
					// overwrites a running update's display.
					if ((item != null) && !item.isUpdateDownloading() && !item.isUpdateInstalling())
					{
						int result = Integer.parseInt(String.valueOf(request.getValue()));
						// Value 0 redraws the row and starts an update check for this camera; a
						// doorbell model is first set to model code 1. Value 1 only redraws
						// non-doorbell cameras, and any other value does nothing.
						if (result == 0)
						{
							if (item.isDoorbellModel())
							{
								item.setModelCode(1);
							}

							fragment.refreshCameraItem(item);
							UpdateManager.checkCameraUpdate(request.getFrom(), fragment.updateListener);
						}
						else if (result == 1 && !item.isDoorbellModel())
						{
							fragment.refreshCameraItem(item);
						}
					}
				}
				else if (fields.getValueId() == 1816)
				{
					final XmppRequest request = (XmppRequest) obj;
					final CameraInfo item = fragment.cameraRepository.getCameraInfo(request.getFrom());
					if (item != null)
					{
						int orientation = Integer.parseInt(String.valueOf(request.getValue()));
						// The model code is rewritten and redrawn only when it changes, but the
						// thumbnail step below runs on every such message. Value 1 requests a
						// thumbnail file; any other value cancels the camera's thumbnail task.
						if (orientation != item.getModelCode())
						{
							item.setModelCode(orientation);
							fragment.refreshCameraItem(item);
						}
						
						if (orientation == 1)
						{
							fragment.cameraStubManager.requestThumbnailToFile(item, item.getThumbnailUrl());
						}
						else
						{
							fragment.cameraStubManager.cancelTask(item.getSerialNumber());
						}
					}
				}
				else if (fields.getValueId() == 1813)
				{
					final XmppRequest request = (XmppRequest) obj;
					int orientation = Integer.parseInt(String.valueOf(request.getValue()));
					// The value is parsed here on the calling thread and applied later on the
					// message handler.
					fragment.messageHandler.post(new HomePageFragment$11$5(this, request, orientation));
				}
				else if (fields.getValueId() == 4100)
				{
					XmppRequest request = (XmppRequest) obj;
					CameraInfo item = fragment.cameraRepository.getCameraInfo(request.getFrom());
					if (item != null)
					{
						// A non-numeric ratio is caught and only logged, leaving the previous zoom
						// ratio. A null parameter becomes the string "null" through String.valueOf
						// and takes the same path.
						try
						{
							int ratio = Integer.parseInt(String.valueOf(request.getParam("ratio")));
							item.setMagicZoomRatio(ratio);
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		else if (event == CameraEvent.AddNewCameraError)
		{
			JSONObject jsobj = (JSONObject) obj;
			int errorCode = Integer.valueOf(jsobj.optString("errorcode"));
			Logger.info("HomePageFragment", "main received add new camera error message, error=" + errorCode);

			// Only error code 1112 starts discovery; any other code is only logged.
			if (errorCode == 1112)
			{
				fragment.startDiscoveryWithType();
			}
		}
		else if (event == CameraEvent.RemoveAccount)
		{
			fragment.onAccountRemoved();
		}
	}

	/**
	 * Only event type 1813 is handled. It reaches the same flag-setting path as the camera-message
	 * branch, but the raw object is posted and parsed on the handler; other types are ignored.
	 */
	@Override
	public void onEvent(final String srcId, final int eventType, final Object obj)
	{
		if (eventType == 1813)
		{
			fragment.messageHandler.post(new HomePageFragment$11$6(this, srcId, obj));
		}
	}
}
