/*
 * Posted to the loader's handler when decoding an allowed path gives no bitmap; running it bumps
 * that path's count through ImageLoader.incrementCount.
 */
package com.arcsoft.privarex.download;

class AllowedPathFailedRunnable implements Runnable {
    final ThumbnailLoadTask task;
    final String path;

    AllowedPathFailedRunnable(ThumbnailLoadTask thumbnailLoadTask, String path) {
        this.task = thumbnailLoadTask;
        this.path = path;
    }

    @Override
    public void run() {
        ImageLoader.incrementCount(this.path);
    }
}
