/*
 * Tracks one camera's online state, device info and purchase profile, and reports changes through
 * the notify methods it inherits. The constructor registers a peer listener with P2pManager and
 * starts a device info load. Peer callbacks change state through handler messages, by code: 1
 * notifies done, 2 refreshes, 3 applies a rename result, and 5 reloads the profile. Each device
 * load replaces the previous one, and a result from a replaced task, or one that arrives after
 * stopped is set, is dropped.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Profile;

import java.util.concurrent.ConcurrentHashMap;

public class CameraSession extends CameraModel {

	boolean stopped = false;
	boolean needsLoad = true;

	CameraInfo cameraInfo = null;
	DeviceInfoLoader deviceTask;
	DeviceInfo deviceInfo;
	private final Context context;
	private boolean forceReload = false;
	
	Profile profile;
	long lastUpdate = 0;

	/**
	 * Bound to the looper of the thread that builds the session, so these cases run on that thread
	 * whichever thread posted them.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				notifyDone();
				break;
			case 2:
				refresh();
				break;
			case 3:
				// rename result: obj holds the new name and the listener to notify
				boolean success = msg.arg1 == 0;
				Object[] params = (Object[]) msg.obj;
				String newName = String.valueOf(params[0]);
				ProgressListener taskListener = (ProgressListener) params[1];
				// arg1 of 0 means the rename succeeded; any other value leaves the name unchanged
				// and reports progress code 4 to the listener.
				if (success) {
					cameraInfo.setDisplayName(newName);
					taskListener.onFinished();
				} else {
					taskListener.onProgress(4);
				}
				break;
			case 5:
				loadProfile();
				break;
			}
		}
	};

	private EventCallback listener = new EventCallback() {
		@Override
		public void onTitle(String serialNumber) {
			// Only a change from offline to online acts, so repeated title events for this camera
			// are ignored; hasMessages keeps at most one pending code 1.
			boolean state = running;
			if (!matchesCamera(serialNumber) || state)
				return;

			running = true;
			if (!handler.hasMessages(1))
				handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(String serialNumber) {
			// Mirrors onTitle: acts only on a change from online to offline.
			boolean state = running;
			if (!matchesCamera(serialNumber) || !state)
				return;

			running = false;
			if (!handler.hasMessages(1))
				handler.sendEmptyMessage(1);
		}

		@Override
		public void onMessage(CameraEvent evt, Object info) {

			// Refresh on DVR upgrade or on DVR expiry.
			if (evt == CameraEvent.DvrUpgrade || evt == CameraEvent.DvrExpired) {
				// Both DVR events carry the camera's did as info, compared without regard to case.
				String did = String.valueOf(info);
				if (cameraInfo.getDid().equalsIgnoreCase(did)) {
					if (!handler.hasMessages(2))
						handler.sendEmptyMessage(2);
				}
			} else if (evt == CameraEvent.CameraMessage) {
				if (info instanceof ScheduleFields) {
					ScheduleFields fields = (ScheduleFields) info;
					if (fields.getValueId() == 1816) {
						final XmppRequest request = (XmppRequest) info;
						// Posted to the handler so cameraInfo and profile change on the handler's
						// thread; the value must parse as an int, or parseInt throws there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (cameraInfo.getSerialNumber().equalsIgnoreCase(request.getFrom())) {
									int newStatus = Integer.parseInt(String.valueOf(request.getValue()));
									cameraInfo.setModelCode(newStatus);
									profile.iStatus = newStatus;

									if (!handler.hasMessages(1)) {
										handler.sendEmptyMessage(1);
									}
								}
							}
						});
					}
				}
			}
		}

		@Override
		public void onEvent(String serialNumber, int eventId, Object params) {
			if (cameraInfo.getSerialNumber().equalsIgnoreCase(serialNumber)
					&& eventId == 1819) {
				// The event payload is parsed as a long, so it must be a decimal number.
				lastUpdate = Long.parseLong(String.valueOf(params));
			}
		}
	};

	public CameraSession(Context context, CameraInfo camera) {
		this.context = context;
		this.cameraInfo = camera;
		// The session starts online when its serial number is already a key in the online peer
		// map.
		running = isCameraCached();
		profile = new Profile();

		P2pManager.addPeerListener(listener);
		startDeviceTask(false);
	}

	public boolean isCameraCached() {
		// A null map counts as not cached.
		ConcurrentHashMap<String, String> map = P2pManager.onlinePeerIdMap;
		return map != null && map.containsKey(getName());
	}

	@Override
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	@Override
	public String getName() {
		return cameraInfo.getSerialNumber();
	}

	public boolean matchesCamera(String serialNumber) {
		return cameraInfo.getSerialNumber().equalsIgnoreCase(serialNumber);
	}

	/**
	 * Unlike the other getters, this one tolerates a null cameraInfo.
	 */
	public String getServerId() {
		return cameraInfo == null ? null : cameraInfo.getDid();
	}

	@Override
	public String getDeviceId() {
		return cameraInfo.getAddress();
	}

	/**
	 * Fetches the profile in the background and applies it on completion, preferring deviceInfo
	 * when a load has finished and falling back to the serial number and server id. A null result
	 * keeps the old profile; while paused, message 5 reruns this after 30 seconds, so it polls
	 * every 30 seconds until paused is cleared.
	 */
	final void loadProfile() {
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return fetchProfile((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				applyProfile((Profile) result);
			}

			protected Profile fetchProfile(Void... params) {
				if (deviceInfo != null) {
					return PurchaseManager.getCurrentSetting(deviceInfo);
				} else {
					return PurchaseManager.getCurrentSettingByIds(getName(), getServerId());
				}
			}

			protected void applyProfile(Profile profile) {
				if (profile != null) {
					CameraSession.this.profile = profile;
					notifyPaused();
				}
				if (paused) {
					handler.sendEmptyMessageDelayed(5, 30 * 1000);
				}
			}
		}.execute(new Void[0]);
	}

	/**
	 * Marks the data stale and reloads device info with the cache ignored, notifying at once so
	 * observers see the loading state before the result arrives.
	 */
	public void refresh() {
		needsLoad = true;

		startDeviceTask(true);
		notifyStateChanged();
	}

	private void startDeviceTask(boolean ignoreCache) {
		forceReload = ignoreCache;

		// Cancelling and replacing deviceTask makes the identity check in the callback reject any
		// late result from the old task.
		if (deviceTask != null) {
			deviceTask.cancel(true);
			deviceTask = null;
		}

		DeviceInfoCallback callback = new DeviceInfoCallback() {
			@Override
			public void onDeviceInfoLoaded(DeviceInfoLoader task, DeviceInfo deviceInfo) {
				if (stopped || task != deviceTask) {
					return;
				}

				CameraSession.this.deviceInfo = deviceInfo;
				needsLoad = false;
				// Fields are copied into the existing cameraInfo object, so everything holding
				// that object sees the update.
				CameraInfo info = CameraInfo.fromDeviceInfo(deviceInfo);
				cameraInfo.copyFrom(info);
				notifyStateChanged();
			}
		};

		deviceTask = new DeviceInfoLoader(getServerId(), callback);
		deviceTask.execute(new Void[0]);
	}
}
