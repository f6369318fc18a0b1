/*
 * Delivers task results and progress on the main thread: msg.obj must be a TaskMessage, what 1
 * passes its first datum to finish and what 2 passes all data to onProgressUpdate, and other codes
 * are ignored.
 */
package com.arcsoft.privarex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler {

    public TaskHandler() {
        super(Looper.getMainLooper());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void handleMessage(Message msg) {
        TaskMessage result = (TaskMessage) msg.obj;
        switch (msg.what) {
            // post result
            case 1:
                result.task.finish(result.data[0]);
                break;
            // post progress
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
            default:
                break;
        }
    }
}
