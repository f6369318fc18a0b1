/*
 * A started and bindable service that owns a DownloadManager2 from onCreate to onDestroy. Static
 * helpers send intents carrying start, remove or restart actions, and onStartCommand turns their
 * extras into manager calls. A delayed handler message stops the service when no client is bound
 * and the manager is idle. That message is re-armed for 5 seconds after creation, after each
 * command and in stopForegroundService. Binding cancels the pending check, and unbinding runs the
 * same test at once.
 */
package com.arcsoft.privarex.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;

import java.io.File;

/**
 * Downloads files in background.
 */
public class DownloadService extends Service {

	/**
	 * Id of the latest start request, kept so that stopSelf is called with it.
	 */
	int startId = -1;

	boolean bound = false;

	private DownloadManager2 manager = null;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!hasActiveTasks()) {
				if (!bound) {
					// stopSelf(startId) has no effect if a newer start request has arrived since,
					// so a late check cannot cut off fresh work.
					stopSelf(startId);
				}
			}
		}

	};

	private final IBinder binder = new DownloadBinder(this);

	/**
	 * Queues a start request; onStartCommand creates a task only if the manager does not already
	 * hold this url as a token.
	 */
	public static void start(Context context, int type, String name,
			String url, String thumbnail, String svrid, String server) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.cmcc.hemuyi.download.start");
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("svrid", svrid);
		intent.putExtra("server", server);
		intent.putExtra("thumb", thumbnail);
		context.startService(intent);
	}

	public static void removeAll(Context context, long[] ids) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.cmcc.hemuyi.download.remove");
		intent.putExtra("ids", ids);
		context.startService(intent);
	}

	public static void remove(Context context, long id) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.cmcc.hemuyi.download.remove");
		intent.putExtra("id", id);
		context.startService(intent);
	}

	public static void restart(Context context, long id) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.cmcc.hemuyi.download.restart");
		intent.putExtra("id", id);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		manager = new DownloadManager2(this);
		this.manager.onStart();

		// stop after 5s unless bound or busy
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, 5000);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		manager.onStop();
		manager = null;
		super.onDestroy();
		Logger.error("DownloadService", "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		handler.removeCallbacksAndMessages(null);
		bound = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		handler.removeCallbacksAndMessages(null);
		bound = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;

		handler.removeCallbacksAndMessages(null);
		if (intent != null) {
			String action = intent.getAction();
			// The request is treated as a start either by its action or by a "command" extra equal
			// to "start".
			if ("start".equals(intent.getStringExtra("command"))
					|| "com.cmcc.hemuyi.download.start".equals(action)) {
				String name = intent.getStringExtra("name");
				String url = intent.getStringExtra("url");
				int type = intent.getIntExtra("type", 0);
				String server = intent.getStringExtra("server");
				String svrid = intent.getStringExtra("svrid");
				String thumb = intent.getStringExtra("thumb");
				Logger.error("DownloadService", "start command " + url + " -- "
						+ server);
				// Repeat requests for a url the manager already holds are dropped, so no duplicate
				// task is created.
				if (!manager.containsToken(url)) {
					DownloadTask task = new DownloadTask(type, name, url, server);
					task.serverId = svrid;
					task.thumbPath = thumb;
					manager.addTask(task);
				}
			} else if ("com.cmcc.hemuyi.download.remove".equals(action)) {
				Logger.error("DownloadService", "remove command ");
				long id = intent.getLongExtra("id", 0);
				// A positive single id is used first; otherwise the ids array from removeAll is
				// used, and that array is null if neither extra was sent.
				if (id > 0) {
					manager.cancelById(id);
				} else {
					long[] ids = intent.getLongArrayExtra("ids");
					manager.cancelByIds(ids);
				}
			} else if ("com.cmcc.hemuyi.download.restart".equals(action)) {
				long id = intent.getLongExtra("id", 0);
				// A restart intent with no id extra passes 0.
				manager.restoreById(id);
			}
		}
		// Every command re-arms the 5-second idle check, so the service lives at least that long
		// after each request.
		handler.removeCallbacksAndMessages(null);
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, 5000);
		// START_STICKY lets the platform recreate the service with a null intent, which is why the
		// intent is checked for null above.
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		if (!hasActiveTasks()) {
			stopSelf(startId);
		}
		// Returning true makes later binds go through onRebind, which also cancels the pending
		// idle check.
		return true;
	}

	public DownloadManager2 getManager() {
		return manager;
	}

	final boolean hasActiveTasks() {
		// Also false after onDestroy has cleared the manager.
		return manager != null && !manager.isIdle();
	}

	/**
	 * The idle check is re-armed before leaving the foreground, so the service can still stop
	 * itself afterwards.
	 */
	void stopForegroundService() {
		handler.removeCallbacksAndMessages(null);
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, 5 * 1000);
		stopForeground(true);
	}

	public static File getDownloadDir() {
		File dir = new File(StoragePaths.getRootDir());
		if (!dir.exists()) {
			// Whether mkdirs succeeds is not checked; the File is returned either way.
			dir.mkdirs();
		}
		return dir;
	}

}
