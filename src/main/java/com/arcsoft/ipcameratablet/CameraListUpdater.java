package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;

/**
 * Periodically asks the owner page to refresh its camera list.
 */
class CameraListUpdater {

	/**
	 * Calls postRefresh on the owner once per interval until stop is called.
	 */
	final MainTabletPage owner;
	boolean running;
	int interval;
	private Thread worker;

	CameraListUpdater(MainTabletPage owner) {
		this.owner = owner;
		running = false;
		// The default interval is 30 s, the same as the scanning value.
		interval = 30 * 1000;
	}

	public void start() {
		if (running == true) {
			Logger.debug("UpdateCameraListTask", "Thread already run.");
			return;
		}
		running = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.debug("UpdateCameraListTask", "Thread starting");
				while (running && !Thread.currentThread().isInterrupted()) {
					Logger.debug("UpdateCameraListTask", "Do update camera list");
					// The first refresh comes only after a full interval has passed, not at start.
					SystemClock.sleep(interval);
					if (!Thread.currentThread().isInterrupted()) owner.postRefresh();
				}
				Logger.debug("UpdateCameraListTask", "Thread ended");
			}
		});
		worker.start();
	}

	public void stop() {
		if (running == false) {
			Logger.debug("UpdateCameraListTask", "Thread is not running");
			return;
		}
		Logger.debug("UpdateCameraListTask", "Stop thread.");
		running = false;
		// The interrupt marks this worker, so its loop exits after the current sleep even if start runs again.
		worker.interrupt();
		worker = null;
	}

	public void setInterval(boolean scanning) {
		// The change takes effect from the next sleep; 30 s while scanning, otherwise 60 s.
		interval = scanning ? 30 * 1000 : 60 * 1000;
	}

}
