/*
 * Singleton that runs camera writes one at a time on a background HandlerThread, posting each save
 * as a Runnable to its Handler. saveCameraList renumbers and timestamps the list, syncs it, and
 * then calls deleteStaleCameras with the same timestamp. shutdown stops further posts and drops
 * any pending ones.
 */
package com.arcsoft.privarex.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraDbWriter {
	private static CameraDbWriter instance = null;
	private boolean closed = false;
	final Context context = IPCamApplication.getAppContext();
	/**
	 * The username is read once, when the writer is built, and is used for every later list sync.
	 */
	final String username = PrefsHelper.open(context, "GeneralInfo").get("com.cmcc.hemuyi.username", "");

	private CameraDbWriter() {
		// dbThread is already initialized when this body runs, because field initializers execute
		// before the constructor body regardless of where they appear.
		dbThread.start();
		dbHandler = new Handler(dbThread.getLooper());
		instance = this;
	}

	private HandlerThread dbThread = new HandlerThread("DbThread", Process.THREAD_PRIORITY_BACKGROUND);
	private Handler dbHandler;

	public static CameraDbWriter getInstance() {
		if (instance == null) {
			instance = new CameraDbWriter();
		}
		return instance;
	}
	
	public void shutdown() {
		closed = true;
		dbHandler.removeCallbacksAndMessages(null);
		dbThread.interrupt();
	}

	public void saveCameraList(final List<CameraInfo> list) {
		if (!closed) {
			dbHandler.post(new Runnable() {
				@Override
				public void run() {
					String timestamp = String.valueOf(System.currentTimeMillis());
					// The list is read when the task runs, not when it is posted. For example, [A,
					// AddNew, B] gives A index 0 and B index 2, AddNew keeps its own index, and
					// all three receive the same timestamp.
					for (int i = 0; i < list.size(); i++) {
						CameraInfo c = list.get(i);
						if (!c.getSerialNumber().equalsIgnoreCase("AddNewDeviceSrcId")) {
							// the "AddNewDeviceSrcId" entry keeps its sort index
							c.setSourceType(i);
						}
						c.setNickname(timestamp);// use this field to keep the
													// time we update the
													// record.
					}

					CameraDao.syncCameras(context.getContentResolver(), new ArrayList<CameraInfo>(list), username);
					CameraDao.deleteStaleCameras(context.getContentResolver(), username, timestamp);
				}
			});
		}
	}

	public void saveCamera(final CameraInfo info) {
		if (!closed) {
			dbHandler.post(new Runnable() {
				@Override
				public void run() {
					CameraDao.updateCamera(context.getContentResolver(), info);
				}
			});
		}
	}
}
