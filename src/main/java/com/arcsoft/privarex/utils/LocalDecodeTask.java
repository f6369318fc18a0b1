/*
 * Runs on a worker thread and posts its outcome to the manager's handler. There the slot's load
 * state, the thumbLoading counter and the pending path set are updated before more work is
 * scheduled. A null bitmap counts as a failure only while retryCount is 0, so a slot flagged here
 * for download is not recorded as failed.
 */
package com.arcsoft.privarex.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.arcsoft.common.BitmapUtils;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;

import java.io.File;

/**
 * Decodes a slot's thumbnail from a local file or from the cached download of its path, and hands
 * it to the slot on the manager's handler; without a cached file the slot is left to the download.
 */
class LocalDecodeTask implements Runnable {
	final BitmapSlot slot;
	private volatile boolean cancelled;

	LocalDecodeTask(BitmapSlot slot) {
		this.slot = slot;
	}

	public void cancel() {
		this.cancelled = true;
	}

	public void run() {
		final String path = slot.path;
		Bitmap bitmap = null;
		try {
			if (StoragePaths.isAllowedPath(path)) {
				bitmap = BitmapUtils.loadRotatedBitmap(path);
			} else {
				ContentResolver resolver = slot.manager.context.getContentResolver();
				StorageItem info = CacheDataHelper.getByFilePath(resolver, slot.item);
				// A record whose file is gone is deleted, so the next lookup does not find it
				// again.
				if (info == null || !new File(info.getPath()).exists()) {
					if (info != null) {
						CacheDataHelper.deleteByFilePath(resolver, slot.item);
					}
					// nothing cached yet: the bitmap task downloads it
					slot.retryCount = 1;
				} else {
					FileCipher.cipherFile(info.getPath());
					try {
						bitmap = BitmapUtils.loadRotatedBitmap(info.getPath());
					} finally {
						// xorFile runs in finally so that it always follows cipherFile, even if
						// decoding throws. DownloadTask likewise calls xorFile after saving a
						// thumbnail.
						FileCipher.xorFile(info.getPath());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bitmap result = bitmap;
		slot.manager.handler.post(new Runnable() {
			public void run() {
				slot.loadState = 0;
				slot.manager.thumbLoading = slot.manager.thumbLoading - 1;
				slot.manager.pendingPaths.remove(path);
				if (result == null) {
					if (slot.retryCount == 0) {
						BitmapManager2.recordFailure(path);
					}
				} else {
					AnimationDrawable drawable = new AnimationDrawable();
					drawable.addFrame(new BitmapDrawable(slot.manager.context.getResources(), result), 1000);
					// When the task was cancelled or the manager is empty, the drawable goes into
					// the static bitmapCache under its path instead of onto the slot.
					if (cancelled || slot.manager.empty) {
						BitmapManager2.bitmapCache.put(path, drawable);
					} else {
						slot.setDrawable(drawable);
					}
				}
				slot.manager.scheduleWork();
			}
		});
	}
}
