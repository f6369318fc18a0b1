/*
 * Callbacks for changes to the download task list: the initial load, general changes, and single
 * additions or removals.
 */
package com.arcsoft.privarex.download;

public interface DownloadListener {

	public void onTasksLoaded();

	public void onTasksChanged();

	public void onTaskAdded(DownloadTask task);

	public void onTaskRemoved(DownloadTask task);

}
