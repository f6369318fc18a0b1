/*
 * Runs on the handler after every ThumbnailCreateTask ends, whether it succeeded or not: it clears
 * the holder's loadState so the holder accepts work again, decrements the cache's prefetchCount
 * and asks the cache to schedule more loads.
 */
package com.arcsoft.privarex.download;

class CreateFinishedRunnable implements Runnable {
    final ThumbnailCreateTask task;

    CreateFinishedRunnable(ThumbnailCreateTask thumbnailCreateTask) {
        this.task = thumbnailCreateTask;
    }

    @Override
    public void run() {
        this.task.holder.loadState = 0;
        ThumbnailHolder thumbnailHolder = this.task.holder;
        thumbnailHolder.cache.prefetchCount = thumbnailHolder.cache.prefetchCount - 1;
        this.task.holder.cache.requestLoads();
    }
}
