/*
 * Callback for a task's progress as an int and for its completion.
 */
package com.arcsoft.ipcameratablet;

public interface ProgressListener {
    public void onProgress(int progress);
    public void onFinished();
}
