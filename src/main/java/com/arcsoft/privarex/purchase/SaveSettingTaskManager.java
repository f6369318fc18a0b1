/*
 * Runs save-setting tasks so that at most one task runs per request and subrequest pair. While one
 * runs, only the newest later submission for that pair waits. When a running task's listener
 * fires, onTaskCompleted drops it and starts the waiting task for the same pair. Both lists are
 * guarded by synchronizing on this manager.
 */
package com.arcsoft.privarex.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;

import java.util.ArrayList;

public class SaveSettingTaskManager {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static SaveSettingTaskManager instance = null;

    /**
     * Holds at most one waiting task per pair, because submit removes the older one before adding.
     */
    private ArrayList<SaveSettingTask> pendingTasks = new ArrayList<SaveSettingTask>();
    private ArrayList<SaveSettingTask> runningTasks = new ArrayList<SaveSettingTask>();
    private TaskListener taskListener = new TaskListener() {
        @Override
        public void onTaskFinished(SaveSettingTask task, int request,
                int subrequest) {
            onTaskCompleted(request, subrequest);
        }
    };

    /**
     * Completion handler keyed by the request and subrequest extras. An absent extra reads as -1.
     */
    private BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cmcc.hemuyi.SaveSettingCompleted"
                    .equalsIgnoreCase(action)) {
                int request = intent.getIntExtra("com.cmcc.hemuyi.request", -1);
                int subrequest = intent.getIntExtra("com.cmcc.hemuyi.subrequest", -1);

                onTaskCompleted(request, subrequest);
            }
        }
    };

    protected SaveSettingTaskManager() {
    }

	public static SaveSettingTaskManager getInstance() {
		if (instance == null) {
			instance = new SaveSettingTaskManager();
		}
		return instance;
	}

	private boolean isRunning(SaveSettingTask task) {
		synchronized (this) {
			for (SaveSettingTask t : runningTasks) {
				if (t.matchesTask(task)) {
					return true;
				}
			}

			return false;
		}
	}
	
	/**
	 * Searches only the waiting list, not the running one.
	 */
	public SaveSettingTask findMatchingTask(SaveSettingTask task) {
	    synchronized(this) {
    		for (SaveSettingTask t : pendingTasks) {
    			if (t.matchesTask(task)) {
    				return t;
    			}
    		}
    		return null;
    	}
	}

	public SaveSettingTask findTask(int request, int subrequest) {
		synchronized (this) {
			for (SaveSettingTask task : pendingTasks) {
				if (task.matches(request, subrequest)) {
					return task;
				}
			}
		}

		return null;
	}

	/**
	 * Worked case: A for (1793, 2) starts at once. B for the same pair is queued. Then C replaces
	 * B in the queue. When A finishes, C starts, and B never runs, so its callback never fires.
	 */
	public void submit(SaveSettingTask task) {
		synchronized (this) {
			if (isRunning(task)) {
				Logger.info("SaveSettingTaskManager", "save setting changed add a new task");
	            SaveSettingTask lastTask = findMatchingTask(task);
	            if (lastTask != null) {
	                Logger.info("SaveSettingTaskManager", "save setting changed remove last not running task");
	                pendingTasks.remove(lastTask);
	            }
				pendingTasks.add(task);
			} else {
				Logger.info("SaveSettingTaskManager", "save setting changed start a new task");
				// The task is added to the running list before it starts, so a submit arriving
				// during its run finds it.
				runningTasks.add(task);
				task.setListener(taskListener);
				task.start();
			}
		}
	}

	/**
	 * Removes only the first running task that matches. The break ends the loop right after the
	 * removal, so the list is not iterated again after it changes.
	 */
	final void onTaskCompleted(int request, int subrequest) {
		synchronized (this) {
			for (SaveSettingTask task : runningTasks) {
				if (task.matches(request, subrequest)) {
					runningTasks.remove(task);
					break;
				}
			}

			// findTask takes the same lock again, which is allowed because Java monitors are
			// reentrant.
			SaveSettingTask nextTask = findTask(request, subrequest);

			if (nextTask != null) {
				Logger.info("SaveSettingTaskManager", "save setting changed next task request : " + request + " subrequest : " + subrequest);
				pendingTasks.remove(nextTask);
				runningTasks.add(nextTask);
				nextTask.setListener(taskListener);
				nextTask.start();
			} else {
			    Logger.info("SaveSettingTaskManager", "save setting changed next task has no request");
			}
		}
	}
}
