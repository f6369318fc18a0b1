/*
 * Posted when a thumbnail file exists or has just been downloaded; it adds the path to pendingIds,
 * which startCreate later uses to mark that position selected and request visible loads.
 */
package com.arcsoft.privarex.download;

class ThumbReadyRunnable implements Runnable {
    final ThumbnailCreateTask task;
    final String path;

    ThumbReadyRunnable(ThumbnailCreateTask thumbnailCreateTask, String path) {
        this.task = thumbnailCreateTask;
        this.path = path;
    }

    @Override
    public void run() {
        this.task.holder.cache.pendingIds.add(this.path);
    }
}
