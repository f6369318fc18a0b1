/*
 * Front end of the download module that a DownloadService owns. It builds one TaskNotifier bound
 * to the main looper and one TaskStore. Task adds, removals and resumes are forwarded to the
 * store. It keeps a list of DownloadListener objects that the notify methods fan out to. The
 * cancel and restore methods change rows of DownloadDataProvider.DOWNS_URI directly through the
 * service's ContentResolver and then call notifier.dispatchStop.
 */
package com.arcsoft.privarex.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager2 {

    private final DownloadService service;

    /**
     * Registered listeners, despite the field's name; every notify method walks this list in
     * registration order.
     */
    private ArrayList<DownloadListener> tasks = new ArrayList<>();
    private TaskStore store;
    private TaskNotifier notifier;

    public DownloadManager2(DownloadService service) {
        this.service = service;
        notifier = new TaskNotifier(this, new Handler(Looper.getMainLooper()));
        store = new TaskStore(this, this.service, notifier);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public DownloadTask addTask(DownloadTask task) {
        // Binding the manager and notifier first lets the task call back into removeTask,
        // resumeTask and onTaskDone and dispatch its own updates; TaskStore.addTask binds them
        // again.
        task.attach(this, notifier);
        store.addTask(task);
        return task;
    }

    public boolean containsToken(String token) {
        return store.containsToken(token);
    }

    void resumeTask(DownloadTask task) {
        store.onTaskChanged(task);
    }

    public void removeTask(DownloadTask task) {
        store.removeTask(task);
    }

    /**
     * Sets the row's d_status to 7, the value StatusWriter deletes rows for, and touches no
     * DownloadTask object here.
     */
    public void cancelById(long downloadId) {
        String[] args = {"" + downloadId};
        ContentValues values = new ContentValues();
        values.put("d_status", 7);
        service.getContentResolver().update(DownloadDataProvider.DOWNS_URI,
                values, "_id=?", args);
        notifier.dispatchStop();
    }

    /**
     * Null or empty input is rejected. The ids are joined into one IN clause, so {4, 9} becomes
     * "_id in (4,9)", and all matching rows get d_status 7 in a single update.
     */
    public void cancelByIds(long[] ids) {
        if (ids == null || ids.length <= 0) {
            throw new IllegalArgumentException("no IDS");
        }
        StringBuilder sb = new StringBuilder("_id in (");
        sb.append("" + ids[0]);
        for (int i = 1; i < ids.length; i++) {
            sb.append("," + ids[i]);
        }
        sb.append(")");
        String selection = sb.toString();
        ContentValues values = new ContentValues();
        values.put("d_status", 7);
        service.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, selection, null);
        notifier.dispatchStop();
    }

    public void restoreById(long downloadId) {
        // The cursor reads below index into this projection: 1 token, 2 type, 3 name, 4 url, 5
        // server id, 6 server name, 10 thumb path.
        String[] projection = {"_id", "d_token", "d_type", "d_name", "d_downurl", "d_serverid",
                "d_servername", "d_savepath", "d_donetime", "d_convertsize", "d_thumbpath"};
        String[] args = {"" + downloadId};
        Cursor c = service.getContentResolver().query(DownloadDataProvider.DOWNS_URI, projection,
                "_id=?", args, null);
        // A null cursor or an id with no row raises IllegalStateException, and nothing is
        // restored.
        if (c == null || !c.moveToFirst()) {
            throw new IllegalStateException("failed db Id" + downloadId);
        }
        try {
            DownloadTask task = new DownloadTask(c.getInt(2), c.getString(3),
                    c.getString(4), c.getString(6));
            task.serverId = c.getString(5);
            task.token = c.getString(1);
            // The restored task restarts at step 1 with status 1, which isReady accepts, so
            // restoreTask can start it right away.
            task.step = 1;
            task.status = 1;
            task.thumbPath = c.getString(10);
            store.restoreTask(task);
        } finally {
            c.close();
        }
        // The row is reset to the same step and status only after the store holds the task.
        ContentValues values = new ContentValues();
        values.put("d_step", 1);
        values.put("d_status", 1);
        service.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, "_id=?", args);
        notifier.dispatchStop();
    }

    public void onTaskDone(DownloadTask task) {

    }

    public List<DownloadTask> getTasks() {
        if (store == null) {
            return new ArrayList<>();
        }
        return store.getAllTasks();
    }

    public boolean isIdle() {
        if (store == null) {
            return true;
        }
        return store.isIdle();
    }

    public void addListener(DownloadListener listener) {
        tasks.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        tasks.remove(listener);
    }

    /**
     * Listeners hear onTasksLoaded on every call; the foreground service is stopped only when the
     * store reports idle.
     */
    void notifyIdle() {
        for (DownloadListener l : tasks) {
            l.onTasksLoaded();
        }
        if (store.isIdle()) {
            service.stopForegroundService();
        }
    }

    void notifyAdded(DownloadTask task) {
        for (DownloadListener l : tasks) {
            l.onTaskAdded(task);
        }
    }

    void notifyRemoved(DownloadTask task) {
        for (DownloadListener l : tasks) {
            l.onTaskRemoved(task);
        }
    }

    void notifyAllDone() {
        for (DownloadListener l : tasks) {
            l.onTasksChanged();
        }
    }


}
