/*
 * Gate and listener for one FileDownloader run of a DownloadTask. It lets the transfer continue
 * only while the task is uncancelled at status 2. It turns byte counts into the task's doneSize, a
 * smoothed speed and a whole-number progress, and pushes throttled updates through the task's
 * notifier.
 */
package com.arcsoft.privarex.download;

import android.os.SystemClock;

import com.arcsoft.privarex.utils.DownloadGate;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;

class TransferCallback implements DownloadGate, DownloadListener {

    final DownloadTask task;

    int state;
    private long lastTime;
    private long lastSpeedBase;
    private long lastBytes;
    private int lastPercent;

    TransferCallback(DownloadTask task) {
        this.task = task;
        state = 2;
    }

    /**
     * pause or requestStop move status off 2, which ends the transfer through this check.
     */
    @Override
    public boolean shouldContinue(FileDownloader downloader) {
        return !task.cancelled && task.status == 2;
    }

    @Override
    public void onTotalSize(long totalSize) {
        task.totalSize = totalSize;
        lastTime = System.currentTimeMillis();
        lastPercent = 0;
        task.notifier.dispatchAdded(task);
    }

    @Override
    public void onProgress(long bytes) {
        boolean changed = false;
        task.doneSize = bytes;
        long elapsedTime = SystemClock.elapsedRealtime();
        // lastBytes holds the elapsedRealtime of the last speed sample, and a new sample is taken
        // after more than 500 ms. Speed is bytes since lastSpeedBase per second, blended 1:3 with
        // the previous value: old 400 and new 800 give (800 + 1200) / 4 = 500.
        long durTime = elapsedTime - lastBytes;
        if (durTime > 500) {
            long currentSpeed = (bytes - lastSpeedBase) * 1000 / durTime;
            if (task.speed == 0) {
                task.speed = currentSpeed;
            } else {
                task.speed = (currentSpeed + task.speed * 3) / 4;
            }
            lastBytes = elapsedTime;
            lastSpeedBase = bytes;
        }
        if (task.totalSize > 0) {
            // 250 of 1000 bytes gives 25. An update goes out on a percent change or after more
            // than 1000 ms of wall time.
            int curPercent = (int) (((float) task.doneSize * 100f / (float) task.totalSize));
            if (curPercent != lastPercent) {
                lastPercent = curPercent;
                task.progress = curPercent;
                changed = true;
            }
        }
        long currentTime = System.currentTimeMillis();
        if (changed || currentTime - lastTime > 1000) {
            lastTime = currentTime;
            task.notifier.dispatchAdded(task);
        }
    }

    @Override
    public void onError(int errorType) {

    }

    @Override
    public void onFinished(FileDownloader fileDownloader, boolean success, int errorType) {
        // Speed is cleared so a stopped or finished task shows no stale rate.
        task.speed = 0;
    }
}
