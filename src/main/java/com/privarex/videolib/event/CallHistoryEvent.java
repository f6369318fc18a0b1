/*
 * Carries one history change on the EventBus; CallRecordManager posts action 0 with the new
 * record.
 */
package com.privarex.videolib.event;

import com.privarex.videolib.bean.CallHistoryInfo;

/** EventBus message for the call history of one number; action 0 a new record, 1 records deleted. */
public class CallHistoryEvent {
    public int action;
    public CallHistoryInfo callHistory;
}
