/*
 * Posted when a cached thumbnail file exists but decodes to null; on the handler thread it bumps
 * the path's count through ImageLoader.incrementCount.
 */
package com.arcsoft.privarex.download;

class CacheMissRunnable implements Runnable {
    final ThumbnailLoadTask task;
    final String path;

    CacheMissRunnable(ThumbnailLoadTask thumbnailLoadTask, String path) {
        this.task = thumbnailLoadTask;
        this.path = path;
    }

    @Override
    public void run() {
        ImageLoader.incrementCount(this.path);
    }
}
