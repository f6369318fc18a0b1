/*
 * A plain data holder. The event fields have only getters, deviceId has both a getter and a
 * setter, and downloadServer can only be set.
 */
package com.cmcc.hemuyi.iot.bean;

/**
 * The last event of a camera as the event list gives it (eventId, eventType, startTime in ms),
 * with the camera's device id and the server to download the event from.
 */
public class CameraEventInfo {
    private String deviceId;
    private String eventId;
    private int eventType;
    /**
     * Kept as text even though it holds milliseconds, so it must be parsed before any comparison
     * or arithmetic.
     */
    private String startTime;
    private String downloadServer;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }
}
