/*
 * Declares callbacks for a recorded video entry being added or removed.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

public interface RecordVideoListener {
    public void onRecordAdded(RecordVideoInfo recordVideo);

    public void onRecordRemoved(RecordVideoInfo recordVideo);
}
