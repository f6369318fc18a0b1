/*
 * Makes a thumbnail file for one BitmapBlock on a worker thread and records it in the cache
 * database. For keys starting with "$", fetchLocal decodes the file named by the rest of the key,
 * scales it, saves it as JPEG at the item's output path and inserts a record. Other keys are
 * downloaded by FileDownloader into a new file in the thumbnail directory, which then gets a
 * record and goes through FileCipher.xorFile. Success and failure are reported through posted
 * runnables. Finally, run always posts a callback that clears the block's state, lowers the
 * pending decode count and schedules more work.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.hash.Md5Util;
import com.arcsoft.homelink.HomeLinkStorage;
import com.arcsoft.util.BitmapSaver;

import java.io.File;

class ThumbLoadTask implements DownloadGate, Runnable {
	final BitmapBlock owner;

	/**
	 * cancel may be called from another thread than the one running the task; volatile makes the
	 * new value visible to shouldContinue.
	 */
	private volatile boolean cancelled;

	ThumbLoadTask(BitmapBlock owner) {
		this.owner = owner;
		this.cancelled = false;
	}

	public void run() {
		try {
			if (this.owner.key.startsWith("$")) {
				Logger.info("BitmapManager", "thumb--fetchLocal: thumbPath=" + this.owner.key);
				fetchLocal();
			} else {
				Logger.info("BitmapManager", "thumb--downInternal: thumbPath=" + this.owner.key);
				downloadThumb();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, failure, early return or exception, so the pending decode count
			// is always lowered.
			this.owner.manager.handler.post(new Runnable() {
				public void run() {
					ThumbLoadTask.this.owner.state = 0;
					ThumbLoadTask.this.owner.manager.pendingDecodes =  (ThumbLoadTask.this.owner.manager.pendingDecodes - 1);
					ThumbLoadTask.this.owner.manager.scheduleWork();
				}
			});
		}
	}

	private void fetchLocal() {
		Logger.info("BitmapManager", "thumb--fetchLocal<<<<<<<<<<");
		final String key = this.owner.key;
		// With retryCount 0, a record whose file still exists counts as loaded; a nonzero
		// retryCount forces the thumbnail to be made again.
		if (this.owner.retryCount == 0) {
			StorageItem cachedItem = CacheDataHelper.getByFilePath(
					this.owner.manager.context.getContentResolver(), this.owner.item);
			if (cachedItem != null) {
				File cachedFile = new File(cachedItem.getPath());
				Logger.info("BitmapManager", "thumb--fetchLocal:[loadStep == Step_BmpLocal] fExist.exists()="
								+ cachedFile.exists());
				if (cachedFile.exists()) {
					markLoaded(key);
					Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>> -1");
					return;
				}
			}
		}
		String sOutFilePath = this.owner.item.getOutputPath();
		Logger.info("BitmapManager", "thumb--fetchLocal: sOutFilePath=" + sOutFilePath);
		Bitmap thumbImg;
		if (key.startsWith("$")) {
			// A path that is not allowed returns without reporting either success or failure.
			if (!StoragePaths.isAllowedPath(key.substring(1))) {
				return;
			}
			thumbImg = BitmapUtils.loadRotatedFullSize(key.substring(1));
			Logger.info("BitmapManager", "thumb--fetchLocal: thumbImg=" + thumbImg);
			// A failed decode deletes any old output file and reports a failure.
			if (thumbImg == null) {
				File outFile = new File(sOutFilePath);
				outFile.delete();
				markFailed(key);
				Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>> 0");
				return;
			}
			long newSaveSize = 0;
			// BitmapUtils.scaleBitmap is called with 128 and 96, and the returned byte count
			// becomes the record's size.
			newSaveSize = BitmapSaver
					.saveBitmap(BitmapUtils.scaleBitmap(thumbImg, 128, 96),
							Bitmap.CompressFormat.JPEG, sOutFilePath);
			StorageItem item = new StorageItem();
			item.setTitle(sOutFilePath);
			item.setPath(sOutFilePath);
			item.setSize(newSaveSize);
			CacheDataHelper.insertRecord(this.owner.manager.context.getContentResolver(), item);
			markLoaded(key);
			Logger.info("BitmapManager", "thumb--fetchLocal>>>>>>>>>>");
		}
	}

	private void downloadThumb() {
		Logger.info("BitmapManager", "thumb--downInternal<<<<<<<<<<");
		final String key = this.owner.key;
		if (this.owner.retryCount == 0) {
			StorageItem  cachedItem = CacheDataHelper.getByFilePath(
					this.owner.manager.context.getContentResolver(), this.owner.item);
			if (cachedItem != null) {
				File cachedFile = new File(cachedItem.getPath());
				Logger.info("BitmapManager", "thumb--downInternal existInfo.getSavePath()="
								+ cachedItem.getPath());
				if (cachedFile.exists()) {
					markLoaded(key);
					Logger.info("BitmapManager", "thumb--downInternal>>>>>>>>>> -1");
					return;
				}
			}
		}
		// Adding the current time to the hash gives each attempt its own file name.
		String thumbPath = buildThumbPath(key);
		// This task is the gate, and its shouldContinue returns false once cancel has been called.
		FileDownloader downloader = new FileDownloader(
				key, 0L, new File(thumbPath), null, this);
		if (downloader.download()) {

			StorageItem  record = new StorageItem();
			record.setTitle(this.owner.item.getOutputPath());
			record.setPath(thumbPath);
			record.setSize(downloader.getTotalLength());
			CacheDataHelper.insertRecord(this.owner.manager.context.getContentResolver(), record);
			FileCipher.xorFile(thumbPath);
			markLoaded(key);
			Logger.info("BitmapManager", "thumb--downInternal downer.start()==true>>>>>>>>>> 0 savePath="
					+ this.owner.item.getOutputPath() + ", sOutFilePath=" + thumbPath
					+ ", downer.getFileSize()="+ downloader.getTotalLength() + ", sPath=" + key);
		} else {
			// The partial file is always deleted; a cancelled download is not counted as a
			// failure.
			File thumbFile = new File(thumbPath);
			thumbFile.delete();
			if (!this.cancelled) {
				markFailed(key);
			}
			Logger.info("BitmapManager", "thumb--downInternal>>>>>>>>>> cancelFlag=" + this.cancelled);
		}
	}

	@Override
	public boolean shouldContinue(FileDownloader downloader) {
		return !this.cancelled;
	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Path is the thumbnail directory plus the MD5 of the key and the current milliseconds, with a
	 * ".thumb" suffix.
	 */
	private final String buildThumbPath(String key) {
		return HomeLinkStorage.getThumbDir()
				+ Md5Util.md5(key + String.valueOf(System.currentTimeMillis()))
				+ ".thumb";
	}

	/**
	 * retryCount is reset on the worker thread, while the key is added to missingKeys on the
	 * handler thread.
	 */
	private void markLoaded(final String key) {
		this.owner.retryCount = 0;
		this.owner.manager.handler.post(
				new Runnable() {
					public void run() {
						ThumbLoadTask.this.owner.manager.missingKeys.add(key);
					}
		});
	}

	/**
	 * The count is updated on the handler thread; once recordFailure returns 3 or more, the
	 * block's retryCount goes back to 0.
	 */
	private void markFailed(final String key) {
		this.owner.manager.handler.post(
				new Runnable() {
					public void run() {
						Logger.info("BitmapManager", "thumb--whenDownFailed: addFailed(downPath)="+ BitmapManager.recordFailure(key)+ ", downPath=" + key);
						if (BitmapManager.recordFailure(key) >= 3) {
							ThumbLoadTask.this.owner.retryCount = 0;
						}
					}
		});
	}
}
