/*
 * Fetches one slot's thumbnail on a worker thread, then posts the outcome to the manager's
 * handler. On that thread the slot, the manager's shared loading counter and its pending path set
 * are updated before more work is scheduled. cancel() flips a volatile flag, and the downloader
 * sees it through shouldContinue. A failure that follows a cancel is not recorded.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.hash.Md5Util;
import com.arcsoft.homelink.HomeLinkStorage;
import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;

import java.io.File;

/**
 * Downloads a slot's thumbnail into the thumbnail folder and records it in the cache, then lets the
 * slot's decode task show it.
 */
class DownloadTask implements DownloadGate, Runnable {
	final BitmapSlot slot;
	private volatile boolean cancelled;

	DownloadTask(BitmapSlot slot) {
		this.slot = slot;
	}

	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public boolean shouldContinue(FileDownloader downloader) {
		return !cancelled;
	}

	public void run() {
		final String path = slot.path;
		boolean ok = false;
		try {
			// Hashing the path together with the current time gives each attempt its own file
			// name, so a retry never writes over an earlier file.
			File file = new File(HomeLinkStorage.getThumbDir()
					+ Md5Util.md5(path + System.currentTimeMillis()) + ".thumb");
			FileDownloader downloader = new FileDownloader(path, 0L, file, null, this);
			ok = downloader.download();
			if (ok) {
				StorageItem item = new StorageItem();
				item.setTitle(slot.item.getPath());
				item.setPath(file.getPath());
				item.setSize(downloader.getTotalLength());
				CacheDataHelper.insertRecord(slot.manager.context.getContentResolver(), item);
				FileCipher.xorFile(file.getPath());
			} else {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean done = ok;
		slot.manager.handler.post(new Runnable() {
			public void run() {
				slot.loadState = 0;
				slot.manager.bitmapLoading = slot.manager.bitmapLoading - 1;
				if (done) {
					slot.retryCount = 0;
					// Queuing the path lets the next scheduled decode find the copy just cached.
					slot.manager.pendingPaths.add(path);
				} else if (!cancelled) {
					BitmapManager2.recordFailure(path);
				}
				slot.manager.scheduleWork();
			}
		});
	}
}
