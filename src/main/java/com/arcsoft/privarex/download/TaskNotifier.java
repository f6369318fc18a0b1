/*
 * Posts download-manager notifications to the given Handler, so DownloadManager2's notify methods
 * run on that handler's thread in the order they were dispatched. Each dispatch method wraps one
 * notify call in a Runnable.
 */
package com.arcsoft.privarex.download;

import android.os.Handler;

import java.util.concurrent.Executor;

public class TaskNotifier {
	final DownloadManager2 manager;
	private Executor executor;

	public TaskNotifier(DownloadManager2 manager, final Handler handler) {
		this.manager = manager;

		executor = new Executor() {

			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	/**
	 * Start is reported through notifyIdle, and stop through notifyAllDone.
	 */
	public void dispatchStart() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				manager.notifyIdle();
			}
		});
	}

	public void dispatchAdded(final DownloadTask task) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				manager.notifyAdded(task);
			}
		});
	}

	/**
	 * Delivers the task to notifyRemoved.
	 */
	public void dispatchUpdated(final DownloadTask task) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				manager.notifyRemoved(task);
			}
		});
	}

	public void dispatchStop() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				manager.notifyAllDone();
			}
		});
	}

}
