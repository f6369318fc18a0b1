/*
 * Carries one history record change on the EventBus; CallRecordManager posts type 0.
 */
package com.privarex.videolib.event;

import com.privarex.videolib.bean.CallHistoryInfo;

/** EventBus message for the history list; type 0 a record added, 1 removed. */
public class RecordEvent {
    public int type;
    public CallHistoryInfo record;
}
