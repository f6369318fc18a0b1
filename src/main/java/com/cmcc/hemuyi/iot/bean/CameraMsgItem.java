/*
 * Pairs a camera with text about its latest event for display. The camera is set at construction
 * or through the setter. update() then reads that camera's last event from the shared
 * CameraLastEventManager and fills the warning text, time tag and event id. Until update() runs,
 * those getters return null or earlier values.
 */
package com.cmcc.hemuyi.iot.bean;

import android.text.TextUtils;

import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.iot.mananger.CameraLastEventManager;
import com.cmcc.hemuyi.iot.utils.TimeUtil;

public class CameraMsgItem {

    CameraInfo cameraInfo;
    boolean isNewMsg = false;
    private String warnMsg, msgTime, eventId;

    public CameraMsgItem(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Clears the new-message flag, then looks up the event by the camera's source id. Fields are
     * overwritten only when an event is found, and the time only when its start time is non-empty,
     * so earlier values survive a missing event.
     */
    public void update() {
        isNewMsg = false;

        if (cameraInfo != null) {
            CameraEventInfo info = CameraLastEventManager.getInstance().getmEventMap().get(cameraInfo.getSrcId());

            if (info != null) {
                if (!TextUtils.isEmpty(info.getStartTime())) {
                    // Long.parseLong throws NumberFormatException when the start time is not a
                    // whole number.
                    msgTime = TimeUtil.getTimeTag(Long.parseLong(info.getStartTime()));
                }
                eventId = info.getEventId();
                warnMsg = CameraLastEventManager.getInstance().getEventMsg(info.getEventType());
            }

        }
    }


    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public void setNewMsg(boolean newMsg) {
        isNewMsg = newMsg;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventid) {
        this.eventId = eventid;
    }
}
