/*
 * Keeps the contact and start time of the current call. When the call ends, it writes one history
 * row through CallHistoryPresenter and posts a RecordEvent and a CallHistoryEvent on the default
 * EventBus. setContact must come before recordCallEnd, and recordCallEnd clears the contact, so a
 * second end of the same call writes nothing.
 */
package com.privarex.videolib.av_librarytest;

import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.event.CallHistoryEvent;
import com.privarex.videolib.event.RecordEvent;
import com.privarex.videolib.presenter.CallHistoryPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/** Saves the call with one contact in the history when it ends and tells the open lists. */
public class CallRecordManager {
    private ContactInfo contact;
    private long startMillis;

    /** The call starts now. */
    public void setContact(ContactInfo contact) {
        this.contact = contact;
        this.startMillis = System.currentTimeMillis();
    }

    public void recordCallEnd(boolean connected, boolean outgoing) {
        if (contact == null) return;
        // An unconnected call counts zero seconds; otherwise whole seconds, truncated, e.g. 125400
        // ms gives 125 s, which is shown as 2分5秒.
        long seconds = connected ? (System.currentTimeMillis() - startMillis) / 1000 : 0;
        CallHistoryInfo record = new CallHistoryInfo();
        record.phone = contact.getPhone();
        record.name = contact.getName();
        record.outgoing = outgoing;
        record.startMillis = startMillis;
        // Same text as the call session's records: "45秒", "2分", "2分5秒"; "0秒" when not connected.
        long m = seconds / 60, s = seconds % 60;
        record.duration = m == 0 ? String.format(Locale.CHINA, "%d秒", s)
                : s == 0 ? String.format(Locale.CHINA, "%d分", m) : String.format(Locale.CHINA, "%d分%d秒", m, s);
        // The insert fills record.id before the events carry the record.
        CallHistoryPresenter.getInstance().add(record);
        contact = null;

        RecordEvent recordEvent = new RecordEvent();
        // Type 0 and action 0 both mean that a record was added.
        recordEvent.type = 0;
        recordEvent.record = record;
        EventBus.getDefault().post(recordEvent);
        CallHistoryEvent historyEvent = new CallHistoryEvent();
        historyEvent.action = 0;
        historyEvent.callHistory = record;
        EventBus.getDefault().post(historyEvent);
    }
}
