/*
 * Tells the manager which request and subrequest pair finished, so it can start the next task.
 */
package com.arcsoft.privarex.purchase;

public interface TaskListener {
	public void onTaskFinished(SaveSettingTask task, int req, int subrequest);
}
