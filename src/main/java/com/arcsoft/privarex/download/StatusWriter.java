/*
 * Observer that mirrors every status change of a task into its database row, keyed by token.
 * Status 7 removes the row outright. Any other status rewrites step, status and the three size
 * columns.
 */
package com.arcsoft.privarex.download;

import android.content.ContentValues;

class StatusWriter extends TaskObserver {
    final TaskStore store;

    StatusWriter(TaskStore store) {
        this.store = store;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int oldStatus, int newStatus) {
        persist(task);
    }

    private void persist(DownloadTask task) {
        String[] args = {""};
        args[0] = task.token;
        if (task.status == 7) {
            store.service.getContentResolver().delete(DownloadDataProvider.DOWNS_URI, "d_token=?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("d_step", task.step);
            values.put("d_status", task.status);
            values.put("d_totalsize", task.totalSize);
            values.put("d_donesize", task.doneSize);
            values.put("d_convertsize", task.convertSize);
            // Done time and save path are written only at status 0, the value a finished task
            // receives from download or convert.
            if (task.status == 0) {
                values.put("d_donetime", task.doneTime);
                values.put("d_savepath", task.savePath);
            }
            store.service.getContentResolver().update(DownloadDataProvider.DOWNS_URI,
                    values, "d_token=?", args);
        }
    }
}
