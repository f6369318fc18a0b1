/*
 * Base observer whose status-change hook does nothing; StatusWriter overrides it to persist
 * changes.
 */
package com.arcsoft.privarex.download;

public class TaskObserver {
    public void onStatusChanged(DownloadTask task, int oldStatus, int newStatus) {

    }
}
