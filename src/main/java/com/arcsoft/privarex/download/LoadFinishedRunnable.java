/*
 * Delivers a ThumbnailLoadTask result on the handler thread. It clears the holder's loadState,
 * decrements the cache's loadCount, then either shows the bitmap or stores it in the shared
 * bitmapCache, and finally asks the cache to schedule more loads.
 */
package com.arcsoft.privarex.download;

import android.graphics.Bitmap;

class LoadFinishedRunnable implements Runnable {
    final Bitmap bitmap;
    final ThumbnailLoadTask task;

    LoadFinishedRunnable(ThumbnailLoadTask thumbnailLoadTask, Bitmap bitmap) {
        this.task = thumbnailLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.holder.loadState = 0;
        ThumbnailHolder thumbnailHolder = this.task.holder;
        thumbnailHolder.cache.loadCount = thumbnailHolder.cache.loadCount - 1;
        // When the holder was cancelled or the cache is marked empty, a late bitmap is kept for
        // reuse rather than shown; a null result is dropped.
        if (this.task.holder.cancelled || this.task.holder.cache.isEmpty) {
            if (this.bitmap != null) {
                ImageLoader.bitmapCache.put(this.task.holder.url, this.bitmap);
            }
        } else {
            this.task.holder.setBitmap(this.bitmap);
        }
        this.task.holder.cache.requestLoads();
    }
}
