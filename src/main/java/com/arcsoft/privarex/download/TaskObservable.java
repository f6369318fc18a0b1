/*
 * Passes a task's old and new status to every registered TaskObserver, holding the observer list's
 * lock while iterating so the list cannot change mid-loop.
 */
package com.arcsoft.privarex.download;

import android.database.Observable;

public class TaskObservable extends Observable<TaskObserver> {
    public void notifyStatus(DownloadTask task, int oldStatus, int newStatus) {
        synchronized (mObservers) {
            for (TaskObserver observer : mObservers) {
                observer.onStatusChanged(task, oldStatus, newStatus);
            }
        }
    }
}
