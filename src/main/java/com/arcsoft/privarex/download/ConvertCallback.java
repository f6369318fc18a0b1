/*
 * Links the native converter's callbacks to one DownloadTask. Each user-data callback stores the
 * reported progress and pushes an update through the task's notifier. It also cancels the
 * converter as soon as the task is cancelled or its status leaves 2. Once the converter returns,
 * DownloadTask.convert asks statusFor for the final status.
 */
package com.arcsoft.privarex.download;

import com.arcsoft.privarex.image.Converter;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

class ConvertCallback implements TCPBufferCallback {

    final DownloadTask task;
    final Converter converter;

    public ConvertCallback(DownloadTask task, Converter converter) {
        this.task = task;
        this.converter = converter;
    }

    @Override
    public void HandleTCPBufferCB(int i, String s) {

    }

    @Override
    public void HandleTCPBufferCBUserData(int progress, long l1) {
        task.progress = progress;
        task.notifier.dispatchAdded(task);
        if (task.cancelled || task.status != 2) {
            converter.cancel();
        }
    }

    @Override
    public void HandleTCPBufferCBType(int code, int type, String msg) {

    }

    @Override
    public void HandleTCPBufferCBCommon(String s) {

    }

    /**
     * Success gives status 0 with progress 100. Failure resets progress to 0 and then picks, in
     * this order: 3 if the task is cancelled, 7 if the task already holds 7 (the value pause
     * sets), 5 if it holds 4, and 8 otherwise.
     */
    public int statusFor(boolean success) {
        int status = 0;
        if (success) {
            task.progress = 100;
        } else {
            task.progress = 0;
            if (task.cancelled) {
                status = 3;
            } else if (task.status == 7) {
                status = 7;
            } else if (task.status == 4) {
                status = 5;
            } else {
                status = 8;
            }
        }
        return status;
    }
}
