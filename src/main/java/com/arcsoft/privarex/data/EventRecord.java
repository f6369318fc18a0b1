/*
 * Describes one recorded event of a device as a serializable value: its start and end times, a
 * formatted start date, an active flag and an owner key. Both constructors fill the same core
 * fields. The second copies times, type, id and key out of a cloud event-info object and always
 * marks the record active.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventRecord implements Serializable {
    /**
     * SimpleDateFormat is not safe to share between threads, so each thread gets its own instance;
     * being static, it is also left out of serialization. The pattern has no separator between
     * hour, minute and second, and it uses the default locale and time zone.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        }
    };

    private String deviceId;
    private String startDate;
    private long startTime;
    private long endTime;
    private boolean active = true;
    private String ownerKey;

    private String eventId;
    private String eventType;
    private String eventKey;

    public EventRecord(String dev,
            long startTimestamp,
            long endTimestamp,
            String date,
            boolean isActive,
            String key) {
        deviceId = dev;
        startTime = startTimestamp;
        endTime = endTimestamp;
        // Date reads the timestamp as milliseconds since the epoch, so startDate shows
        // startTimestamp in the default time zone.
        startDate = dateFormat.get().format(new Date(startTimestamp));
        active = isActive;
        ownerKey = key;
    }

    public EventRecord(String dev, LecamCloudDef.EventInfo eventInfo, String key) {
        deviceId = dev;
        startTime = eventInfo.llStartTime;
        endTime = eventInfo.llEndTime;
        startDate = dateFormat.get().format(new Date(eventInfo.llStartTime));
        active = true;

        eventType = eventInfo.szType;
        eventId = eventInfo.szEventId;
        eventKey = eventInfo.szCKey;

        ownerKey = key;
    }

    public String getOwnerKey () {
        return ownerKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setStartDate(String date) {
        startDate = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isActive() {
        return active;
    }
}
