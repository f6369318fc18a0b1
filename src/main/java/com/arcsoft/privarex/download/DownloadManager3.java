/*
 * Client-side view of the download service: bindService connects to DownloadService, and on
 * connection this object registers as the service manager's listener and fills two maps, running
 * tasks keyed by the fileId in their URL and download rows from DownloadDataProvider keyed by URL.
 * Until the connection arrives both maps are empty, so lookups return false or null. Each service
 * callback rebuilds the relevant map and then fans out to the registered DownloadListener2s. Path
 * lookups extract the fileId query parameter and compare it ignoring case against rows, or as an
 * exact key against tasks.
 */
package com.arcsoft.privarex.download;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.arcsoft.privarex.utils.FileMediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadManager3 implements DownloadListener {
    /**
     * reloadInfos reads these columns by index, so reordering this array changes which fields it
     * picks up.
     */
    private static final String[] PROJECTION = {"_id", "d_token", "d_name", "d_downurl", "d_servername", "d_savepath", "d_donetime", "d_convertsize"};
    private final Context context;
    /**
     * Rebuilt from scratch by reloadInfos; rows that share a URL collapse into the last one read.
     */
    private HashMap<String, DownloadInfo> infosByKey = new HashMap();
    private ArrayList<DownloadListener2> listeners = new ArrayList();
    private ServiceConnection connection = new DownloadServiceConnection(this);
    DownloadService service;
    /**
     * Only tasks whose URL carries a non-empty fileId are kept; a later task with the same fileId
     * replaces the earlier one.
     */
    private HashMap<String, DownloadTask> tasksByFileId = new HashMap();

    public DownloadManager3(Context context) {
        this.context = context;
    }

    public void addListener(DownloadListener2 listener) {
        this.listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        this.listeners.remove(listener);
    }

    public void bindService() {
        this.context.bindService(new Intent(this.context, DownloadService.class), this.connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes this object from the service manager's listeners before unbinding; calling this
     * without an earlier bindService makes Context.unbindService throw IllegalArgumentException.
     */
    public void unbindService() {
        if (this.service != null) {
            this.service.getManager().removeListener(this);
            this.service = null;
        }
        this.context.unbindService(this.connection);
    }

    /**
     * Searches the rows for a matching fileId, ignoring case; for example "...?fileId=AB" matches
     * a row whose URL gives "ab". Returns true only when the match has a non-empty savePath that
     * exists on disk. An empty fileId, no match or an empty savePath gives false.
     */
    public boolean isDownloaded(String path) {
        boolean downloaded = false;
        String fileId = getQueryParam(path, "fileId");
        if (!TextUtils.isEmpty(fileId)) {
            DownloadInfo info = null;
            Iterator it = this.infosByKey.values().iterator();
            while (it.hasNext()) {
                DownloadInfo candidate = (DownloadInfo) it.next();
                if (fileId.equalsIgnoreCase(candidate.getFileId())) {
                    info = candidate;
                    break;
                }
            }
            if (!(info == null || TextUtils.isEmpty(info.savePath))) {
                downloaded = new File(info.savePath).exists();
            }
        }
        return downloaded;
    }

    public DownloadInfo findInfo(String path) {
        String fileId = getQueryParam(path, "fileId");
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        for (DownloadInfo info : this.infosByKey.values()) {
            if (fileId.equalsIgnoreCase(info.getFileId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive key lookup, unlike the equalsIgnoreCase matching in findInfo and
     * isDownloaded.
     */
    public DownloadTask getTask(String path) {
        String fileId = getQueryParam(path, "fileId");
        return !TextUtils.isEmpty(fileId) ? this.tasksByFileId.get(fileId) : null;
    }

    /**
     * Returns null when the parameter is absent or when parsing or lookup throws, for example with
     * a null path, so callers only need to test for empty.
     */
    static String getQueryParam(String path, String name) {
        String value = null;
        try {
            value = Uri.parse(path).getQueryParameter(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Listeners receive null when a whole map was reloaded, otherwise the URL of the task that
     * changed.
     */
    final void notifyListeners(String path) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener2) it.next()).onChanged(path);
        }
    }

    @Override
    public void onTasksLoaded() {
        // Only the task map is rebuilt here; the download rows stay as last loaded.
        reloadTasks();
        notifyListeners(null);
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        notifyListeners(task.downUrl);
    }

    @Override
    public void onTaskRemoved(DownloadTask task) {
        notifyListeners(task.downUrl);
        // Status 0 triggers a MEDIA_MOUNTED broadcast over external storage. Where the platform
        // rejects that broadcast with SecurityException, a FileMediaScanner is built for the
        // task's save path instead.
        if (task != null && task.status == 0) {
            try {
                this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (SecurityException ex) {
                ex.printStackTrace();
                new FileMediaScanner(this.context, new File(task.savePath));
            }
        }
    }

    @Override
    public void onTasksChanged() {
        reloadInfos();
        notifyListeners(null);
    }

    /**
     * Requires service to be set; it is called from onServiceConnected and from the manager
     * callback, and both run only after the service field is assigned.
     */
    final void reloadTasks() {
        this.tasksByFileId.clear();
        for (DownloadTask task : this.service.getManager().getTasks()) {
            String fileId = getQueryParam(task.getDownUrl(), "fileId");
            if (!TextUtils.isEmpty(fileId)) {
                this.tasksByFileId.put(fileId, task);
            }
        }
    }

    /**
     * Each row becomes a DownloadInfo, with url, savePath and name read at PROJECTION indexes 3, 5
     * and 2 before its fileId is parsed. A null or empty cursor leaves the map empty.
     */
    final void reloadInfos() {
        this.infosByKey.clear();
        Cursor cursor = queryCursor();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DownloadInfo info = new DownloadInfo();
                info.url = cursor.getString(3);
                info.savePath = cursor.getString(5);
                info.name = cursor.getString(2);
                info.parseFileId();
                this.infosByKey.put(info.url, info);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private Cursor queryCursor() {
        // Selects rows whose d_step is 9 and whose d_status is not 7, with columns in PROJECTION
        // order.
        return this.context.getContentResolver().query(DownloadDataProvider.DOWNS_URI, PROJECTION, "d_step=? AND d_status<>?", new String[]{String.valueOf(9), String.valueOf(7)}, null);
    }

    /**
     * Copies columns 1 through 15 of the cursor's current row, in the order listed, into an insert
     * on DOWNS_URI; column 0 is never read, so the source cursor's columns must follow exactly
     * this order.
     */
    public ContentProviderOperation buildInsertOperation(Cursor cursor) {
        return ContentProviderOperation.newInsert(DownloadDataProvider.DOWNS_URI).withValue("d_convertsize", Long.valueOf(cursor.getLong(1))).withValue("d_donesize", Long.valueOf(cursor.getLong(2))).withValue("d_donetime", Long.valueOf(cursor.getLong(3))).withValue("d_downurl", cursor.getString(4)).withValue("d_name", cursor.getString(5)).withValue("d_savepath", cursor.getString(6)).withValue("d_serverid", cursor.getString(7)).withValue("d_servername", cursor.getString(8)).withValue("d_starttime", Long.valueOf(cursor.getLong(9))).withValue("d_status", Integer.valueOf(cursor.getInt(10))).withValue("d_step", Integer.valueOf(cursor.getInt(11))).withValue("d_thumbpath", cursor.getString(12)).withValue("d_token", cursor.getString(13)).withValue("d_totalsize", Long.valueOf(cursor.getLong(14))).withValue("d_type", Integer.valueOf(cursor.getInt(15))).build();
    }
}
