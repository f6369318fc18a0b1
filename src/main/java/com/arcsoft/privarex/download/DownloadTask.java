/*
 * One download job and its state machine. The task sits at step 1 while download runs, at step 2
 * while convert runs, and at step 9 once the file is in the public Downloads folder. TaskStore
 * calls download and convert on background jobs, while pause, requestStop and requestResume can
 * arrive from elsewhere. Those mutators and the status checks around the transfer are synchronized
 * on the task. Every change goes through setStatus, which informs the TaskNotifier and the
 * registered observers, among them StatusWriter, which persists it.
 */
package com.arcsoft.privarex.download;

import android.os.Environment;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.image.Converter;
import com.arcsoft.privarex.utils.FileDownloader;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadTask implements Comparable {

    final int type;
    String name, savePath, thumbPath;
    public final String downUrl;
    String serverId;
    String serverName;
    long doneTime;

    //status
    volatile boolean cancelled = false;
    /**
     * step and status are volatile because the transfer and conversion callbacks read them while
     * other callers change them.
     */
    public volatile int step = 0;
    public volatile int status = 1;
    public long doneSize = 0;
    /**
     * Starts at -2 until the downloader reports a size; TransferCallback computes a percentage
     * only when this is above 0.
     */
    public long totalSize = -2;
    long convertSize = 0;
    public long speed;
    public int progress = 0;

    /**
     * Held weakly so the task does not keep a View alive on its own.
     */
    WeakReference<View> view;
    String token;
    TaskNotifier notifier;
    private DownloadManager2 manager;

    private TaskObservable observers = new TaskObservable();

    @Override
    public int compareTo(Object o) {
        return compareByToken((DownloadTask) o);
    }

    /**
     * Only the last extension is removed. "clip.final.mov" gives "clip.final", while ".mov" and
     * "clip" keep the whole name because the dot is at index 0 or absent.
     */
    public DownloadTask(int type, String fileName, String downUrl, String serverName) {
        this.type = type;
        int dotpos = fileName.lastIndexOf('.');
        if (dotpos > 0) {
            this.name = fileName.substring(0, dotpos);
        } else {
            this.name = fileName;
        }
        this.downUrl = downUrl;
        this.serverName = serverName;
    }

    void attach(DownloadManager2 manager, TaskNotifier notifier) {
        this.manager = manager;
        this.notifier = notifier;
    }

    void addObserver(TaskObserver observer) {
        this.observers.registerObserver(observer);
    }

    /**
     * TaskStore uses isReady to pick the next download and isActive to queue a conversion; both
     * accept only status 1 or 3.
     */
    boolean isReady() {
        return step == 1 && (status == 1 || status == 3);
    }

    boolean isActive() {
        return step == 2 && (status == 1 || status == 3);
    }

    boolean isDone() {
        return step == 9;
    }

    public void setView(View view) {
        if (view == null) {
            this.view = null;
        } else if (this.view == null || this.view.get() != view) {
            this.view = new WeakReference<>(view);
        }
    }

    public View getView() {
        return view != null ? view.get() : null;
    }

    /**
     * Status 7 makes StatusWriter delete the task's row and makes a running download delete its
     * temp file; the store then drops the task.
     */
    public synchronized void pause() {
        setStatus(this.step, 7);
        manager.removeTask(this);
    }


    /**
     * A running transfer at status 2 moves to 4, so shouldContinue turns false; download then
     * records step 1 with status 5.
     */
    public synchronized void requestStop() {
        if (status == 2) {
            setStatus(step, 4);
        } else if (status == 1) {
            setStatus(step, 5);
        } else if (status == 6) {
            setStatus(step, 4);
        }
    }

    /**
     * From 4, status 6 is set, and download's failure branch later falls through to step 1 status
     * 1. From 5 or 8, status 1 is set and the store is asked to start or queue the task again.
     */
    public synchronized void requestResume() {
        if (status == 4) {
            setStatus(step, 6);
        } else if (status == 5 || status == 8) {
            setStatus(step, 1);
            manager.resumeTask(this);
        }
    }

    public synchronized void markWaiting() {
        setStatus(step, 8);
    }

    public void download() {
        progress = 0;
        // Checking and claiming status 1 under the lock stops two threads from starting the same
        // transfer.
        synchronized (this) {
            if (status != 1) {
                return;
            }
            setStatus(1, 2);
        }

        File root = DownloadService.getDownloadDir();
        File tmpFile = new File(root, token + ".tmp");
        // A nonzero offset with no temp file is reset, so the transfer restarts from byte 0
        // instead of resuming into a missing file.
        if (doneSize > 0 && !tmpFile.exists()) {
            //broken
            doneSize = 0;
        }
        TransferCallback callback = new TransferCallback(this);
        FileDownloader downloader = new FileDownloader(downUrl, doneSize, tmpFile, callback, callback);
        downloader.setFallbackListener(this);

        boolean success = downloader.download();
        // The outcome is judged under the lock because pause, requestStop or requestResume may
        // have changed status during the transfer.
        synchronized (this) {
            if (success) {
                // Success after the status has moved away: 7 deletes the partial file, and
                // anything else becomes step 2 with status 5.
                if (status != 1 && status != 2) {
                    if (status == 7) {
                        tmpFile.delete();
                    } else {
                        setStatus(2, 5);
                    }
                } else if (this.type == 0) {
                    // this type still has to go through the conversion step
                    doneTime = System.currentTimeMillis();
                    // Step 2 with status 1 passes isActive, so TaskStore queues the task for
                    // convert.
                    setStatus(2, 1);
                } else {
                    File dstFile = getTargetFile();
                    tmpFile.renameTo(dstFile);
                    doneTime = System.currentTimeMillis();
                    savePath = dstFile.getAbsolutePath();
                    convertSize = dstFile.length();
                    setStatus(9, 0);
                    manager.onTaskDone(this);
                }
            } else if (status == 7) {
                tmpFile.delete();
            } else if (status == 4) {
                setStatus(1, 5);
            } else if (status != 6 && !cancelled) {
                setStatus(1, 8);
            } else {
                setStatus(1, 1);
            }
        }
    }

    public String getDownUrl() {
        return downUrl;
    }

    /**
     * Converts the "<token>.tmp" download into "<token>.tmp2", moves the result to a free name in
     * the public Downloads folder and removes the source. On failure the step stays 2, the source
     * is kept, and ConvertCallback.statusFor picks the status.
     */
    public void convert() {
        progress = 0;
        setStatus(2, 2);
        File root = DownloadService.getDownloadDir();
        File src = new File(root, token + ".tmp");
        File dst = new File(root, token + ".tmp2");

        Converter converter = new Converter();
        ConvertCallback callback = new ConvertCallback(this, converter);
        converter.init();
        boolean success = converter.convert(src.getAbsolutePath(), dst.getAbsolutePath(), callback);
        converter.release();
        if (!success) {
            dst.delete();
            setStatus(2, callback.statusFor(false));
        } else {
            File dstFile = getTargetFile();
            dst.renameTo(dstFile);
            src.delete();
            doneTime = System.currentTimeMillis();
            savePath = dstFile.getAbsolutePath();
            convertSize = dstFile.length();
            setStatus(9, callback.statusFor(true));
            manager.onTaskDone(this);
        }
    }

    /**
     * Picks the first free name in the public Downloads folder: "clip.mp4", then "clip(1).mp4",
     * "clip(2).mp4" and so on. The class-wide lock serializes this search between tasks.
     */
    private File getTargetFile() {
        int idx = 1;
        File resDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!resDir.exists()) {
            resDir.mkdirs();
        }
        String[] sp = {name, ".mp4"};
        synchronized (DownloadTask.class) {
            File res = new File(resDir, sp[0] + sp[1]);
            while (res.exists()) {
                res = new File(resDir, sp[0] + "(" + idx + ")" + sp[1]);
                idx++;
            }
            return res;
        }
    }

    void setStatus(int step, int status) {
        Logger.error("vvvvvvvv", "old status = " + this.status + "--- will set status = " + status);
        // Repeating the current pair does nothing, so observers and StatusWriter see only real
        // changes.
        if (this.status == status && this.step == step) return;
        int oldStatus = this.status;
        this.status = status;
        this.step = step;
        notifier.dispatchUpdated(this);
        this.observers.notifyStatus(this, oldStatus, status);
    }

    /**
     * Both tokens must be set; insertTask or a database load assigns them.
     */
    public int compareByToken(DownloadTask o) {
        return this.token.compareTo(o.token);
    }

}
