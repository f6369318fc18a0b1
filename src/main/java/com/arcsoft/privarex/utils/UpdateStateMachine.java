/*
 * Drives a camera's update: setStatus starts, stops and completes the work for each stage, and
 * results reach only the newest registered callback. Entering Installing starts a worker thread
 * that turns elapsed time into a progress figure, reports each change, and reports failure if it
 * stops without cancel or completion. cancel and Completed set flags under the shared lock and
 * wake the worker; a state change interrupts it instead. Separately, ensureDaemon keeps a
 * DownloadDaemon watchdog whose 90-second window each later call restarts.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

public class UpdateStateMachine {

    private final String tag = "TestUpdate";
    final CameraInfo camera;
    /**
     * The last element is the active listener for the worker, the daemon and both report methods.
     */
    ArrayList<DownloadCallback> callbacks;
    Object lock;
    boolean cancelRequested = false;
    boolean completed = false;
    /**
     * Written by the worker and read by getProgress; set back to 0 when the worker ends without
     * interruption.
     */
    int progress;
    private Thread worker;
    private UpdateState status = UpdateState.NoUpdate;
    private long startTime = 0;
    private DownloadDaemon daemon;

    public UpdateStateMachine(CameraInfo camera, DownloadCallback callback) {
        // Runs before camera and lock are set; with no daemon yet it only records the callback, a
        // null one included.
        addCallback(callback);
        this.camera = camera;
        lock = new Object();
    }

    public UpdateStateMachine(CameraInfo camera) {
        this(camera, null);
    }

    public void setStatus(UpdateState status) {

        // Setting the current status again does nothing, so a repeated Installing keeps the
        // running timer.
        if (this.status.ordinal() == status.ordinal()) {
            Logger.info(tag, camera.getAddress() + " already in status of " + this.status.name());
            return;
        }
        Logger.info(tag, camera.getAddress() + " is set status to " + status.name());
        this.status = status;

        switch (status) {
            case NoUpdate:
                interruptWorker();
                stopDaemon();
                break;
            case WaitingUpdate:
                // The progress worker keeps running in this stage.
                stopDaemon();
                break;
            case Installing:
                startTime = System.currentTimeMillis();
                interruptWorker();
                stopDaemon();
                // Flags are cleared for the new worker; the interrupted old one skips its final
                // reset.
                cancelRequested = false;
                completed = false;
                worker = new Thread(progressRunnable, tag);
                worker.start();
                break;
            case Completed:
                stopDaemon();
                // Wakes the worker so it ends without reporting failure; its reset then sets
                // progress back to 0.
                markCompleted();
                break;
        }
    }

    private void interruptWorker() {
        try {
            if (worker != null) {
                worker.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            worker = null;
        }
    }

    final int computeProgress() {
        long now = System.currentTimeMillis();
        int iter = 600;
        // Linear share of a 600-second window, clamped to 0..100; the square root then front-loads
        // it: 60 s gives pro 10 and sqrt(1000) = 31, 150 s gives 50, 600 s gives 100.
        double pro = (now - startTime) * 100.0 / (iter * 1000);
        if (pro > 100.0) {
            pro = 100.0;
        } else if (pro < 0.0) {
            pro = 0.0;
        }
        int transfer = (int) Math.sqrt(pro * 100);
        Logger.info(tag, String.format("stamp=[%s], now=[%s], pro=[%s], tran=[%s]", startTime, now, pro, transfer));
        return transfer;
    }

    public UpdateState getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public void addCallback(DownloadCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Duplicates are ignored, and an existing one keeps its place rather than becoming newest.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        if (daemon != null && callbacks.size() > 0) {
            daemon.setCallback(callbacks.get(callbacks.size() - 1));
        }
    }

    public void removeCallback(DownloadCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }

        if (daemon != null) {
            if (callbacks != null && callbacks.size() > 0) {
                // The daemon falls back to the newest remaining callback, or to none.
                daemon.setCallback(callbacks.get(callbacks.size() - 1));
            } else {
                daemon.setCallback(null);
            }
        }
    }

    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.info(tag, String.format("checkProgressRunnable enter", ""));

            DownloadCallback callback = null;

            if (callbacks != null && callbacks.size() > 0) {
                callback = callbacks.get(callbacks.size() - 1);
            }
            while (progress < 100 && !cancelRequested && !completed) {
                try {
                    // Re-read each round so a callback added mid-run receives later updates and
                    // any failure notice.
                    if (callbacks != null && callbacks.size() > 0) {
                        callback = callbacks.get(callbacks.size() - 1);
                    }
                    int np = computeProgress();
                    if (np != progress) {
                        progress = np;

                        if (callback != null) {
                            callback.onProgress(camera.getSerialNumber(), np);
                        }
                    }
                    synchronized (lock) {
                        // Waiting on the lock lets cancel and markCompleted end the one-second
                        // pause early.
                        lock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    // Interrupted when the status moves on; keep the flag and stop quietly.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.info(tag, String.format("break progress runner, progress=[%s], cancel=[%s], completed=[%s]", progress, cancelRequested, completed));

            boolean cnr;
            boolean com;

            synchronized (lock) {
                cnr = cancelRequested;
                com = completed;
            }

            // Reaching 100 after 600 seconds without Completed or cancel counts as failure; an
            // interrupted worker reports nothing.
            if (!cnr && !com && !Thread.currentThread().isInterrupted()) {
                camera.onUpdateFailed();
                if (callback != null) {
                    callback.onFailed(camera.getSerialNumber());
                }
            }
            // Reset so that a later Installing starts from zero, unless this thread was replaced.
            synchronized (lock) {
                if (!Thread.currentThread().isInterrupted()) {
                    progress = 0;
                    cancelRequested = false;
                    completed = false;
                }
            }
            Logger.info(tag, "Updating progress thread is end");

        }
    };

    private void markCompleted() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }

    public void cancel() {
        try {
            Logger.info(tag, "cancel update progress");
            synchronized (lock) {
                // Stops only the worker, without a failure report; status and daemon are
                // unchanged.
                cancelRequested = true;
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDaemon() {
        if (daemon != null) {
            daemon.stop();
            daemon = null;
        }
        daemon = new DownloadDaemon(camera);
        DownloadCallback callback = null;
        if (callbacks != null && callbacks.size() > 0) {
            callback = callbacks.get(callbacks.size() - 1);
        }
        // The daemon gets the newest callback and fails the update if 90,000 ms pass without a
        // restart or stop.
        daemon.start(90000, callback);
    }

    private void stopDaemon() {
        if (daemon != null) {
            daemon.stop();
            daemon = null;
        }
    }

    public void ensureDaemon() {
        if (daemon == null) {
            Logger.info(tag, "start downloading deamon");
            startDaemon();
        } else {
            if (daemon != null) {
                Logger.info(tag, "restart downloading deamon");
                // Restarts the 90-second window, so calling this at least every 90 seconds keeps
                // the daemon from reporting failure.
                daemon.restart();
            } else {
                Logger.info(tag, String.format("downloadingDeamon=[%s]", daemon));
            }
        }
    }

    public void reportError(int error) {
        camera.onUpdateFailed();
        // The daemon is stopped before the callback, so it ends on its cancel path and only
        // onError is sent; status and worker are unchanged.
        stopDaemon();
        if (callbacks != null && callbacks.size() > 0) {
            DownloadCallback cb = callbacks.get(callbacks.size() - 1);
            if (cb != null) {
                cb.onError(camera.getSerialNumber(), error);
            }
        }
    }

    public void reportCompleted() {
        // Leaves status, worker and daemon as they are.
        camera.reportUpdateSuccess();
        if (callbacks != null && callbacks.size() > 0) {
            DownloadCallback cb = callbacks.get(callbacks.size() - 1);
            if (cb != null) {
                cb.onCompleted(camera.getSerialNumber());
            }
        }
    }
}
