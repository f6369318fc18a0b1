/*
 * Watchdog that fails a camera update unless it is restarted or stopped in time. start runs a
 * background loop that waits on lock for up to the timeout. restart wakes that loop into a fresh
 * wait, while stop sets the cancel flag, wakes the loop and cancels the task. A wait that ends
 * with neither flag set calls the camera's failure hook and the current callback's onFailed with
 * the serial number.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

class DownloadDaemon {
    final CameraInfo camera;
    final Object lock = new Object();
    /**
     * Read at failure time, so a callback swapped in by setCallback during a wait is the one told.
     */
    DownloadCallback callback;
    private BaseAsyncTask<Void, Void, Void> task;
    boolean restartRequested = false;
    boolean cancelRequested = false;

    public DownloadDaemon(CameraInfo camera) {
        this.camera = camera;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start(final int timeout, DownloadCallback callback) {
        this.callback = callback;
        task = new BaseAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                boolean shouldBreak = false;

                do {
                    synchronized (lock) {
                        try {
                            Logger.info("TestUpdate", "downloading deamon waiting start, timeout=" + timeout);
                            // A timeout of 0 waits until notified, as Object.wait does; a return
                            // with no flag set means the window expired.
                            lock.wait(timeout);
                            Logger.info("TestUpdate",
                                    String.format("downloading deamon waiting end, cancel=[%s], restart=[%s]",
                                            cancelRequested, restartRequested));
                        } catch (InterruptedException e) {
                            Logger.info("TestUpdate", "DownloadingDeamon wait exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    if (restartRequested) {
                        Logger.info("TestUpdate", "prepare to restart downloading deamon");
                        restartRequested = false;
                        // continue re-tests the loop condition, which is still false, so a fresh
                        // full-length wait begins.
                        continue;
                    }

                    boolean isCancel;
                    synchronized (lock) {
                        isCancel = cancelRequested;
                    }

                    // After stop, the cancel flag routes here, so no failure is reported.
                    if (isCancel) {
                        Logger.info("TestUpdate", "downloading deamon canceled");
                        cancelRequested = false;
                    } else {
                        Logger.info("TestUpdate", "downloading deamon with error break");
                        camera.onUpdateFailed();
                        if (DownloadDaemon.this.callback != null)
                            DownloadDaemon.this.callback.onFailed(camera.getSerialNumber());
                    }
                    shouldBreak = true;
                } while (!shouldBreak);

                return null;
            }

        };
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void restart() {
        synchronized (lock) {
            // Requests made before the loop has taken the previous one are merged into it.
            if (!restartRequested) {
                restartRequested = true;
                lock.notifyAll();
            } else {
                Logger.info("TestUpdate", "skip restart download deamon, in process of restarting");
            }
        }
    }

    public void stop() {

        synchronized (lock) {
            cancelRequested = true;
            lock.notifyAll();
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
