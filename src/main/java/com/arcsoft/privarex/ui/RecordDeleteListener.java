/*
 * Receives the outcome of a confirmed record deletion, together with the record.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

public interface RecordDeleteListener
{
    void onDeleted(boolean isCompleted, RecordVideoInfo recordInfo);
}
