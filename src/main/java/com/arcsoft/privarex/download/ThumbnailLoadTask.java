/*
 * Background job that turns the holder's URL into a bitmap. An allowed local path is decoded
 * directly; any other URL is looked up in the thumbnail cache table, and the stored file is
 * decoded. The result, possibly null, is posted back as a LoadFinishedRunnable. A decode that
 * gives null also posts AllowedPathFailedRunnable or CacheMissRunnable so the path's count rises.
 */
package com.arcsoft.privarex.download;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.StorageUtils;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.common.PathUtils;

import java.io.File;

class ThumbnailLoadTask implements Runnable {
    final ThumbnailHolder holder;

    ThumbnailLoadTask(ThumbnailHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.cache.handler.post(new LoadFinishedRunnable(this, loadBitmap()));
    }

    public void cancel() {
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            String path = this.holder.url;
            if (path == null || path.equals("file") || path.equals("folder") || path.equals("$file") || path.equals("$folder") || path == "null" || path.length() == 0) {
                return null;
            }
            if (PathUtils.isAllowedPath(path)) {
                bitmap = BitmapUtils.decodeForScreen(this.holder.cache.context, path);
                if (bitmap == null) {
                    this.holder.cache.handler.post(new AllowedPathFailedRunnable(this, path));
                }
                return bitmap;
            }
            ContentResolver resolver = this.holder.cache.context.getContentResolver();
            StorageItem item = CacheDataHelper.getByPath(resolver, path);
            // No record: marking missing stops startLoad from retrying and makes the next create
            // skip the record lookup and download.
            if (item == null) {
                this.holder.missing = 1;
                return null;
            } else if (!new File(item.getPath()).exists()) {
                // The stale record is deleted before missing is marked, so a later create
                // downloads a fresh file and records it anew.
                CacheDataHelper.deleteByPath(resolver, path);
                this.holder.missing = 1;
                return null;
            } else {
                bitmap = BitmapUtils.decodeForScreen(this.holder.cache.context, item.getPath());
                // getThumbnail must hold a numeric string; otherwise Long.valueOf throws, the
                // catch below returns null, and the decoded bitmap is dropped. An expired
                // timestamp gets its read time refreshed.
                if (StorageUtils.isExpired(Long.valueOf(item.getThumbnail()).longValue())) {
                    CacheDataHelper.updateReadTime(resolver, item);
                }
                if (bitmap == null) {
                    this.holder.cache.handler.post(new CacheMissRunnable(this, path));
                }
                return bitmap;
            }
        } catch (Exception e) {
            // Any exception ends in a null result, which LoadFinishedRunnable handles like a
            // failed decode.
            e.printStackTrace();
        }
        return null;
    }
}
