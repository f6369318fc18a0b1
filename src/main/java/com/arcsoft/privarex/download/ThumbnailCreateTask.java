/*
 * Background job that makes sure a thumbnail file exists for the holder's URL. It reuses a
 * recorded cache file when one is on disk; otherwise it downloads the URL into the thumbnail
 * directory and records the new file through CacheDataHelper. Outcomes reach the handler thread as
 * ThumbReadyRunnable or ThumbFailedRunnable, and the finally block posts CreateFinishedRunnable
 * after them to release the holder's loadState. cancel sets a volatile flag that FileDownloader
 * polls through shouldContinue.
 */
package com.arcsoft.privarex.download;

import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.DownloadGate;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.homelink.StoragePaths;
import com.arcsoft.hash.Md5Util;

import java.io.File;

class ThumbnailCreateTask implements DownloadGate, Runnable {
    /**
     * Volatile so that a cancel issued from another thread is seen by the download running on the
     * worker.
     */
    private volatile boolean cancelled;
    final ThumbnailHolder holder;

    ThumbnailCreateTask(ThumbnailHolder holder) {
        this.holder = holder;
        this.cancelled = false;
    }

    @Override
    public void run() {
        try {
            createThumbnail();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.holder.cache.handler.post(new CreateFinishedRunnable(this));
        }
    }

    private void createThumbnail() {
        String path = this.holder.url;
        // The record check is skipped when missing is 1, which ThumbnailLoadTask sets after
        // finding no usable record, so such URLs go straight to download.
        if (this.holder.missing == 0) {
            StorageItem item = CacheDataHelper.getByPath(this.holder.cache.context.getContentResolver(), path);
            if (item != null && new File(item.getPath()).exists()) {
                onThumbReady(path);
                return;
            }
        }
        String destPath = buildThumbPath(path);
        // Passing this object as the gate lets the download stop early once cancel is called.
        FileDownloader downloader = new FileDownloader(path, 0L, new File(destPath), null, this);
        if (downloader.download()) {
            StorageItem record = new StorageItem();
            record.setTitle(path);
            record.setPath(destPath);
            record.setSize(downloader.getTotalLength());
            CacheDataHelper.insertRecord(this.holder.cache.context.getContentResolver(), record);
        } else {
            // A failed or cancelled download may leave a partial file, so it is deleted; a
            // cancelled attempt then posts neither a ready nor a failure result.
            new File(destPath).delete();
            if (this.cancelled) {
                return;
            }
            onThumbFailed(path);
            return;
        }
        onThumbReady(path);
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public boolean shouldContinue(FileDownloader task) {
        return !this.cancelled;
    }

    private final String buildThumbPath(String path) {
        // Hashing the URL together with the current time gives each attempt for the same URL a new
        // file name, unless two attempts start in the same millisecond.
        return StoragePaths.getThumbnailDir() + Md5Util.md5(path + String.valueOf(System.currentTimeMillis())) + ".thumb";
    }

    private void onThumbReady(String path) {
        // Cleared on the worker thread before the ready path is posted to the handler.
        this.holder.missing = 0;
        this.holder.cache.handler.post(new ThumbReadyRunnable(this, path));
    }

    private void onThumbFailed(String path) {
        this.holder.cache.handler.post(new ThumbFailedRunnable(this, path));
    }
}
