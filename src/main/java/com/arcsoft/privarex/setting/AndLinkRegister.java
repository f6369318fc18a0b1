/*
 * Registers one camera with AndLink through a single shared instance. startRegister stops any
 * earlier run, stores the listener and the camera serial as srcId, and starts a multicast search.
 * Each reply goes to onDeviceFound, which remembers HTTPS devices with register status 1 as
 * topEndDevice and passes the reply to handleDevice. Without hubs, a matching HTTPS reply is
 * registered in top-end mode. With hubs and a remembered top-end device, a matching non-HTTPS
 * reply is registered through it. Outcomes reach the listener as RESULT_* codes, and the search
 * and register task are shared state cleared by stopMulticast and stopRegister.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.discovery.RegisterCallback;
import com.arcsoft.privarex.andlink.discovery.RegisterDeviceTask;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceListener;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceTask;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

public class AndLinkRegister {

	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully built
	 * instance to other threads.
	 */
	private static volatile AndLinkRegister instance;

	/**
	 * Serial number of the camera being registered; replies count only when their MAC, converted
	 * by mac2SrcId, equals it ignoring case.
	 */
	String srcId;
	private SearchDeviceTask multicastSearcher;
	private RegisterDeviceTask registerTask;

	/**
	 * Codes passed to AndLinkListener.onResult: 0 when the registration succeeded, 1 when the
	 * search finished, 2 when registration returned null or a nonzero ret.
	 */
	public static int RESULT_SUCCESS = 0;
	public static int RESULT_TIMEOUT = 1;
	public static int RESULT_FAILED = 2;

	AndLinkListener callback = null;
	
	/**
	 * Last HTTPS reply seen with register status 1, used as the relay in non-top-end registration;
	 * startRegister and stopRegister do not clear it.
	 */
	AndLinkLocalDeviceInfo topEndDevice;

	/**
	 * Checks without locking first, then again inside the class lock, so at most one instance is
	 * created even when threads race on the first call.
	 */
	public static AndLinkRegister getInstance() {
		if (instance == null) {
			synchronized (AndLinkRegister.class) {
				if (instance == null) {
					instance = new AndLinkRegister();
				}
			}
		}

		return instance;
	}

	public void startRegister(CameraInfo camera, AndLinkListener callback) {
		// Stops any search or registration from an earlier call before the new listener is stored.
		stopRegister();

		this.callback = callback;
		if (this.callback != null) {
			this.callback.onTimeout();
		}
		// camera must be non-null here; a null camera throws NullPointerException at this line,
		// before startMulticast's null check is reached.
		srcId = camera.getSerialNumber();
		startMulticast(camera);
	}

	private void startMulticast(CameraInfo camera) {
		Logger.debug("RegisterToAndlink", "start multi cast");
		// Only visible cameras are searched; for any other camera nothing starts and no result is
		// delivered.
		if (camera != null && camera.isVisible()) {
			// An existing searcher is kept rather than replaced; after stopRegister it is null, so
			// a fresh search normally starts.
			if (multicastSearcher == null) {
				multicastSearcher = new SearchDeviceTask(true);
				multicastSearcher.start(new SearchDeviceListener() {

					@Override
					public void onSearchFinished() {
						Logger.debug("RegisterToAndlink", "Search device time out");
						// The search is stopped before the timeout is reported, so a listener that
						// restarts registration from onResult finds no searcher left behind.
						stopMulticast();
						if (callback != null) {
							callback.onResult(RESULT_TIMEOUT);
						}
					}

					@Override
					public void onDeviceFound(AndLinkLocalDeviceInfo device) {
						// The top-end device is recorded before handleDevice runs, so it is known
						// even when this reply's MAC does not match srcId and it is otherwise
						// ignored.
						if (device != null && device.getProtocol().equalsIgnoreCase("HTTPS")
								&& device.getRegisterStatus() == 1) {
							Logger.debug("RegisterToAndlink", String.format("Find top-end device, device mac=[%s]", device.getMac()));
							topEndDevice = device;
						}
						handleDevice(device);
					}
				});
			}
		} else {
			Logger.debug("RegisterToAndlink", "camera does not support AndLink protocol");
		}
	}

	/**
	 * Nulling the searcher lets the next startMulticast create a new one.
	 */
	final void stopMulticast() {
		Logger.debug("RegisterToAndlink", "stop multi cast");
		if (multicastSearcher != null) {
			multicastSearcher.stop();
			multicastSearcher = null;
		}
	}

	private void handleDevice(final AndLinkLocalDeviceInfo info) {
		// 判断MAC是否一致
		// A reply still queued when the search has stopped belongs to that search: it starts no second registration.
		if (info != null && multicastSearcher != null) {
			Logger.debug("RegisterToAndlink", String.format("Find new device MAC:%s,type:%s,deviceType:%s,status:%s [0:unreg,1:reg],hub exist:%s"
					, info.getMac(),info.getProtocol(),info.getDeviceType(),info.getRegisterStatus(),AndLinkDeviceManager.getInstance().hasHubs()));
			// A reply for another device returns here; the search keeps running until a match or
			// the finish callback.
			if (!AndLinkLocalDeviceInfo.mac2SrcId(info.getMac()).equalsIgnoreCase(srcId)) {
				Logger.debug("RegisterToAndlink", String.format("srcId is not equal, srcId = [%s], mac2Src = [%s]"
						, srcId, AndLinkLocalDeviceInfo.mac2SrcId(info.getMac())));
				return;
			}
			//没有top-end，使用top-end注册
			if (!AndLinkDeviceManager.getInstance().hasHubs()) {
				// The protocol is uppercased and tested with contains, so for example "https"
				// qualifies; a non-HTTPS match in the no-hub case is ignored and the search
				// continues.
				if (info.getProtocol().toUpperCase().contains("HTTPS")) {
					// 停止搜索
					stopMulticast();
					Logger.debug("RegisterToAndlink", String.format("register device by top end mode mac:%s", info.getMac()));
					// Any registration still running is stopped before its reference is replaced.
					if (registerTask != null) {
						registerTask.stop();
						registerTask = null;
					}
					// true selects top-end mode, with no relay device.
					registerTask = new RegisterDeviceTask(info, UserSession.getUserId(), true, null);
					registerTask.start(new RegisterCallback() {

						@Override
						public void onResult(Ret_AndLinkInfo result) {
							Logger.debug("RegisterToAndlink", String.format("register device result=[%s]", result));
							// Success needs a non-null result with ret 0; anything else reports
							// RESULT_FAILED.
							if (result != null && result.ret == 0) {
								// The name update and device refresh run on their own thread, so
								// the listener gets RESULT_SUCCESS without waiting for them.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// The camera's address becomes the AndLink device name;
										// getCameraInfo(srcId) must return a camera, or this
										// thread ends with NullPointerException.
										String name = CameraManager.getInstance().getCameraInfo(srcId).getAddress();
										Logger.debug("RegisterToAndlink", String.format("update camera name to andlink, new name=[%s]", name));
										AndLinkManager.updateDeviceInfo(result.sData, name, "");
										AndLinkDeviceManager.getInstance().refreshDevices();
									}
								}).start();
								if (callback != null) {
									callback.onResult(RESULT_SUCCESS);
								}
							} else if (callback != null) {
								callback.onResult(RESULT_FAILED);
							}
						}
					});
				}
			}else{
				//已有hub且找到top-end设备时，使用非top-end注册
				if(topEndDevice != null && !info.getProtocol().equalsIgnoreCase("HTTPS")){
					stopMulticast();
					Logger.debug("RegisterToAndlink", String.format("register device by no top end mode mac:%s", info.getMac()));
					// false selects non-top-end mode, with the remembered HTTPS device passed as
					// the relay for this non-HTTPS reply.
					registerTask = new RegisterDeviceTask(info, UserSession.getUserId(), false, topEndDevice);
					registerTask.start(new RegisterCallback() {

						@Override
						public void onResult(Ret_AndLinkInfo result) {
							Logger.debug("RegisterToAndlink", String.format("register device result=[%s]", result));
							if (result != null && result.ret == 0) {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										String name = CameraManager.getInstance().getCameraInfo(srcId).getAddress();
										Logger.debug("RegisterToAndlink", String.format("update camera name to andlink, new name=[%s]", name));
										AndLinkManager.updateDeviceInfo(result.sData, name, "");
										AndLinkDeviceManager.getInstance().refreshDevices();
									}
								}).start();
								if (callback != null) {
									callback.onResult(RESULT_SUCCESS);
								}
							} else if (callback != null) {
								callback.onResult(RESULT_FAILED);
							}
						}
					});
				
				}
			}
		}
	}

	/**
	 * Stops both the search and the registration without sending any result; the stored listener
	 * is left in place.
	 */
	public void stopRegister() {
		stopMulticast();
		if (registerTask != null) {
			registerTask.stop();
			registerTask = null;
		}
	}

}
