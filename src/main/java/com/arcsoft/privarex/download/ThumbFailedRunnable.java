/*
 * Posted when thumbnail creation fails; on the handler thread it bumps the path's count and resets
 * the holder's missing flag to 0 once ImageLoader.incrementCount returns 3 or more.
 */
package com.arcsoft.privarex.download;

class ThumbFailedRunnable implements Runnable {
    final ThumbnailCreateTask task;
    final String path;

    ThumbFailedRunnable(ThumbnailCreateTask thumbnailCreateTask, String path) {
        this.task = thumbnailCreateTask;
        this.path = path;
    }

    @Override
    public void run() {
        if (ImageLoader.incrementCount(this.path) >= 3) {
            this.task.holder.missing = 0;
        }
    }
}
