/*
 * Keeps every known DownloadTask in memory and schedules their work. New tasks move from
 * addedTasks to syncingTasks while a background job inserts their rows, and then into
 * waitingTasks. waitingTasks also receives the unfinished rows loaded at construction. startNext
 * runs at most one download at a time and resumeNext at most one conversion, each on a
 * BaseAsyncTask whose completion step launches the next. Tasks added before loading finishes wait
 * in addedTasks until the load flushes them.
 */
package com.arcsoft.privarex.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.hash.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class TaskStore {

    /**
     * Column order matters because queryTasks reads the cursor by these positions.
     */
    private static final String[] PROJECTION = {"d_token", "d_type", "d_name", "d_downurl", "d_serverid",
            "d_servername", "d_savepath", "d_step", "d_status", "d_totalsize", "d_donesize", "d_thumbpath"};

    /**
     * Stays false until the initial load completes; until then isIdle reports busy and addTask
     * defers the insert.
     */
    boolean loaded = false;

    private StatusWriter statusWriter;
    private LinkedHashSet<DownloadTask> addedTasks = new LinkedHashSet<>();
    ArrayList<DownloadTask> syncingTasks = new ArrayList<>();
    ArrayList<DownloadTask> waitingTasks = new ArrayList<>();
    final DownloadService service;
    final TaskNotifier notifier;
    private final DownloadManager2 manager;

    /**
     * Downloads in flight; startNext keeps this at most 1.
     */
    int runningCount = 0;

    /**
     * Tasks whose download finished and that now wait for convert; activeResume is the one
     * converting, or null.
     */
    final ArrayList<DownloadTask> resumeQueue = new ArrayList<>();
    DownloadTask activeResume = null;

    public TaskStore(DownloadManager2 downloadManager, DownloadService service, TaskNotifier notifier) {
        statusWriter = new StatusWriter(this);
        this.service = service;
        this.notifier = notifier;
        this.manager = downloadManager;
        loadTasks();
    }

    public boolean isIdle() {
        // Idle needs the load to be done and no task added, being inserted or waiting.
        return loaded && waitingTasks.size() <= 0 && addedTasks.size() <= 0 && syncingTasks.size() <= 0;
    }

    public List<DownloadTask> getAllTasks() {
        // The order is waiting, then syncing, then added; the returned list is fixed-size and
        // backed by a fresh array.
        DownloadTask[] arr = new DownloadTask[waitingTasks.size() + syncingTasks.size() + addedTasks.size()];
        int i = 0;
        for (DownloadTask task : waitingTasks) {
            arr[i++] = task;
        }
        for (DownloadTask task : syncingTasks) {
            arr[i++] = task;
        }
        for (DownloadTask task : addedTasks) {
            arr[i++] = task;
        }
        return Arrays.asList(arr);
    }

    public void addTask(DownloadTask task) {
        task.attach(this.manager, this.notifier);
        task.addObserver(statusWriter);
        // The set ignores a second add of the same task object and keeps insertion order.
        addedTasks.add(task);
        if (loaded) {
            flushAdded();
        }
        notifier.dispatchStart();
    }

    public void restoreTask(DownloadTask task) {
        task.attach(this.manager, this.notifier);
        task.addObserver(statusWriter);
        waitingTasks.add(task);
        notifier.dispatchStart();
        // A ready task joins the download queue; a task at step 2 passing isActive goes straight
        // to conversion.
        if (task.isReady()) {
            startNext();
        } else if (task.isActive()) {
            resumeQueue.add(task);
            resumeNext();
        }
    }

    public void onTaskChanged(DownloadTask task) {
        if (task.isReady()) {
            startNext();
        } else if (task.isActive()) {
            resumeQueue.add(task);
            resumeNext();
        }
    }

    public void removeTask(DownloadTask task) {
        // A task found in waitingTasks is not searched for in syncingTasks; dispatchStart fires
        // only when something was removed.
        if (waitingTasks.remove(task) || syncingTasks.remove(task)) {
            notifier.dispatchStart();
        }
    }

    final void flushAdded() {
        // The snapshot lets the background job and its completion step work on exactly these tasks
        // after addedTasks is cleared for new arrivals.
        final ArrayList<DownloadTask> list = new ArrayList<>(addedTasks.size());
        list.addAll(addedTasks);
        syncingTasks.addAll(addedTasks);
        addedTasks.clear();
        new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (DownloadTask task : list) {
                    insertTask(task);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Only once their rows and tokens exist do the tasks become eligible for download.
                waitingTasks.addAll(list);
                syncingTasks.clear();
                notifier.dispatchStart();
                startNext();
            }
        }.execute();
    }

    final void startNext() {
        // The limit of 1 makes downloads strictly sequential. The count rises before the job runs,
        // so the loop cannot pick a second task.
        while (runningCount < 1) {
            DownloadTask todo = pickWaiting();
            if (todo == null) {
                break;
            }
            runningCount++;
            final DownloadTask task = todo;
            new BaseAsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    task.download();
                    return null;
                }

                protected void onPostExecute(Void v) {
                    runningCount--;
                    // The next download is started first, whatever became of this task.
                    startNext();
                    if (task.isDone()) {
                        waitingTasks.remove(task);
                        notifier.dispatchStart();
                        notifier.dispatchStop();
                    } else if (task.isActive()) {
                        resumeQueue.add(task);
                        resumeNext();
                    }
                }
            }.execute();
        }
    }

    final void resumeNext() {
        if (activeResume == null && resumeQueue.size() > 0) {
            final DownloadTask task = resumeQueue.remove(0);
            // Status 2 is set before the job runs, so the task no longer passes isActive and
            // cannot be queued twice.
            task.setStatus(2, 2);
            activeResume = task;
            new BaseAsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    task.convert();
                    return null;
                }

                protected void onPostExecute(Void v) {
                    activeResume = null;
                    resumeNext();
                    // A failed conversion stays in waitingTasks at step 2; only a finished task is
                    // dropped.
                    if (task.isDone()) {
                        waitingTasks.remove(task);
                        notifier.dispatchStart();
                        notifier.dispatchStop();
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns the first ready task in list order, or null when none is ready.
     */
    private DownloadTask pickWaiting() {
        DownloadTask task;
        int size = waitingTasks.size();
        for (int i = 0; i < size; i++) {
            task = waitingTasks.get(i);
            if (task.isReady()) {
                return task;
            }
        }
        return null;
    }

    /**
     * Matches the argument against downUrl in all three lists, so a URL counts as present while
     * its task is new, being inserted or waiting.
     */
    public boolean containsToken(String url) {
        for (DownloadTask task : addedTasks) {
            if (task.downUrl.equals(url)) {
                return true;
            }
        }
        for (DownloadTask task : syncingTasks) {
            if (task.downUrl.equals(url)) {
                return true;
            }
        }
        for (DownloadTask task : waitingTasks) {
            if (task.downUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private void loadTasks() {
        new BaseAsyncTask<Void, Void, List<DownloadTask>>() {
            protected List<DownloadTask> loadInBackground(Void... args) {
                ensureDownloadDir();
                return queryTasks();
            }

            // After the load the store is marked loaded and takes the stored tasks. It then starts
            // the first download and conversion, and finally inserts anything added during the
            // load.
            protected void finishLoad(List<DownloadTask> loaded) {
                TaskStore.this.loaded = true;
                waitingTasks.addAll(loaded);
                notifier.dispatchStart();
                startNext();
                resumeNext();
                flushAdded();
            }

            @Override
            protected List<DownloadTask> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<DownloadTask> downloadTasks) {
                finishLoad(downloadTasks);
            }
        }.execute();
    }

    final void ensureDownloadDir() {
        File path = DownloadService.getDownloadDir();
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    final List<DownloadTask> queryTasks() {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // Rows at step 9 or with status 7 are skipped.
        String selection = "d_step<>? AND d_status <> ?";
        String[] args = {"9", "7"};
        Cursor c = null;
        try {
            c = service.getContentResolver().query(DownloadDataProvider.DOWNS_URI, PROJECTION, selection, args, null);
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DownloadTask item = new DownloadTask(c.getInt(1), c.getString(2), c.getString(3), c.getString(5));
                    item.token = c.getString(0);
                    item.serverId = c.getString(4);
                    item.savePath = c.isNull(6) ? "" : c.getString(6);
                    item.step = c.getInt(7);
                    // Steps 2, 4 and 6 read back as step 1, so a loaded task in one of them is
                    // scheduled as a download again rather than a conversion.
                    if (item.step == 2 || item.step == 4 || item.step == 6) {
                        item.step = 1;
                    }
                    item.status = c.getInt(8);
                    item.totalSize = c.getLong(9);
                    item.doneSize = c.getLong(10);
                    item.thumbPath = c.getString(11);
                    c.moveToNext();
                    // Each loaded task is bound to the manager, notifier and StatusWriter before
                    // it enters any queue.
                    item.attach(this.manager, this.notifier);
                    item.addObserver(statusWriter);
                    tasks.add(item);
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return tasks;
    }

    final void insertTask(DownloadTask task) {
        // The token hashes the URL together with the current time, so adding the same URL twice
        // gives two tokens unless both inserts fall in the same millisecond.
        String id = Md5Util.md5(task.downUrl + System.currentTimeMillis());
        task.token = id;
        // These are set directly, not through setStatus, so no observer fires and StatusWriter
        // does not update a row that does not exist yet.
        task.step = 1;
        task.status = 1;
        ContentValues values = new ContentValues();
        values.put("d_token", task.token);
        values.put("d_type", task.type);
        values.put("d_name", task.name);
        values.put("d_downurl", task.downUrl);
        values.put("d_serverid", task.serverId);
        values.put("d_servername", task.serverName);
        values.put("d_starttime", System.currentTimeMillis());
        values.put("d_step", task.step);
        values.put("d_status", task.status);
        values.put("d_totalsize", task.totalSize);
        values.put("d_donesize", task.doneSize);
        values.put("d_thumbpath", task.thumbPath);

        service.getContentResolver().insert(DownloadDataProvider.DOWNS_URI, values);
    }
}
