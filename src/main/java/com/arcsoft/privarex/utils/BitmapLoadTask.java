/*
 * Decodes the bitmap for one BitmapBlock on a worker thread and hands the result back on the
 * manager's handler thread. run calls decodeThumb, then posts a callback that clears the block's
 * state, lowers the manager's pending load count, and either stores the bitmap in the shared image
 * cache or gives it to the block. The callback then asks the manager to schedule more work.
 * decodeThumb reads allowed local paths directly. For other paths it looks up a cached record
 * through CacheDataHelper and decodes that record's file between FileCipher calls.
 */
package com.arcsoft.privarex.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.privarex.StoragePaths;

import java.io.File;

class BitmapLoadTask implements Runnable {
	final BitmapBlock owner;

	BitmapLoadTask(BitmapBlock owner) {
		this.owner = owner;
	}

	public void run() {
		final Bitmap bitmap = decodeThumb();

		// Posting the bookkeeping runs it on the handler's thread, so state, pendingLoads and
		// scheduleWork are not touched from the worker thread.
		this.owner.manager.handler.post(new Runnable() {
			public void run() {
				owner.state = 0;
				owner.manager.pendingLoads = (owner.manager.pendingLoads - 1);
				// A cancelled block, or a manager with no items, still keeps a decoded bitmap by
				// putting it in the shared image cache under the block's key rather than setting
				// it on the block.
				if ((owner.cancelled) || (owner.manager.empty)) {
					if (bitmap != null) {
						BitmapManager.imageCache.put(owner.key, bitmap);
					}
				} else {
					owner.setBitmap(bitmap);
				}
				// Called after every completion, so the slot this load just freed can start the
				// next queued load.
				owner.manager.scheduleWork();
			}
		});
	}

	public void prepare() {

	}

	private Bitmap decodeThumb() {
		Bitmap bitmap = null;
		try {
			final String sPath = this.owner.key;
			// A null or empty key returns null without recording a failure.
			if ((sPath == null) || (sPath.length() == 0)) {
				return bitmap;
			}

			if (StoragePaths.isAllowedPath(sPath)) {
				Bitmap thumbImg = BitmapUtils
						.loadRotatedBitmap(sPath);
				// If the first decode returns null, the file goes through FileCipher.cipherFile,
				// is decoded once more, and then goes through FileCipher.xorFile.
				if (thumbImg == null) {
					FileCipher.cipherFile(sPath);
					thumbImg = BitmapUtils
							.loadRotatedBitmap(sPath);
					FileCipher.xorFile(sPath);
				}
				bitmap = thumbImg;
				Logger.info("BitmapManager",
						"thumb--loadBmpX: local file thumbImg="
								+ bitmap
								+ ", sPath=" + sPath);
				if (bitmap != null) {
					return bitmap;
				}
				// The failure is counted through a posted runnable, so recordFailure runs on the
				// handler thread.
				this.owner.manager.handler.post(new Runnable() {
					public void run() {
						BitmapManager.recordFailure(sPath);
					}
				});
				 return bitmap;
			}
			ContentResolver resolver = this.owner.manager.context
					.getContentResolver();
			// get the image info from database.
			StorageItem info = CacheDataHelper
					.getByFilePath(resolver, this.owner.item);
			// With no record the block gets retryCount 1 and null is returned, with no failure
			// recorded.
			if (info == null) {
				this.owner.retryCount = 1;
				Logger.info("BitmapManager",
						"thumb--loadBmpX: not local file [1] info="+ info);
				 return bitmap;
				}
			File thumbFile = new File(info.getPath());
			// A record whose file no longer exists is deleted, so later lookups for this item do
			// not find it again.
			if (!thumbFile.exists()) {
				CacheDataHelper.deleteByFilePath(resolver, this.owner.item);
				this.owner.retryCount = 1;
				Logger.info(
						"BitmapManager",
						"thumb--loadBmpX: not local file [2] !thumbFile.exists(), thumbPath="
								+ this.owner.key
								+ ", info.getSavePath()="
								+ info.getPath());
				return bitmap;
			}
			FileCipher.cipherFile(info.getPath());
			Bitmap thumbImg;
			// The finally block pairs the cipherFile call above with xorFile, even when the decode
			// throws.
			try {
				thumbImg = BitmapUtils
						.loadRotatedBitmap(info.getPath());
			} finally {
				FileCipher.xorFile(info.getPath());
			}
			bitmap = thumbImg;
			Logger.info(
					"BitmapManager",
					"thumb--loadBmpX: not local file [3] thumbImg=" + bitmap
							+ ", thumbPath=" + this.owner.key
							+ ", info.getSavePath()=" + info.getPath());
			if (bitmap == null) {
				this.owner.manager.handler.post(new Runnable() {
					public void run() {
						BitmapManager.recordFailure(sPath);
					}
				});
			}

		} catch (Exception e) {
			// Any exception gives a null result, and no failure count is recorded for it.
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
