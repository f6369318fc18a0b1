/*
 * Describes one entry in a message-type list. A generic entry is built from a type code, a name
 * and a new-message flag. A camera entry gets VALUE_CAMERA_TYPE as its type and the camera's
 * address as its name. Its warning text, time tag and event id are read once at construction from
 * the shared CameraLastEventManager, so later event changes show up only through the setters.
 */
package com.cmcc.hemuyi.iot.bean;

import android.text.TextUtils;

import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.iot.mananger.CameraLastEventManager;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.cmcc.hemuyi.iot.utils.TimeUtil;

public class MessageType {

    /**
     * Type codes are strings and must be compared with equals. VALUE_DEV_TYPE and
     * SYSTEM_MSG_TYPE_AUTO share the value "0", so a code alone does not tell which group it came
     * from.
     */
    public final static String SYSTEM_MSG_TYPE_AUTO = "0";
    public final static String SYSTEM_MSG_TYPE_MANUAL = "1";
    public final static String VALUE_DEV_TYPE = "0";
    public final static String VALUE_CAMERA_TYPE = "-110000";
    public final static String VALUE_SCENCE_TYPE = "10";
    public final static String VALUE_AUTO_TYPE = "11";
    public final static String VALUE_SYSTEM_TYPE = "12";
    /**
     * Read-state codes run from 0 to 4: 0 for all messages, then one per category.
     */
    public final static int MSG_ALL_READ = 0;
    public final static int MSG_DEV_READ = 1;
    public final static int MSG_SCENE_READ = 2;
    public final static int MSG_AUTO_READ = 3;
    public final static int MSG_SYSTEM_READ = 4;
    private String msgType;
    private String msgTypeName;
    private boolean newMsg = true;
    private String warnMsg, msgTime, eventId;
    private CameraInfo mCameraIfo;

    /**
     * Camera entries start as not new whether or not an event exists. The event fields stay null
     * when the manager has no event for the camera's source id, and the time stays null when the
     * start time is empty.
     */
    public MessageType(CameraInfo mCameraIfo) {
        this.msgType = VALUE_CAMERA_TYPE;
        this.msgTypeName = mCameraIfo.getAddress();
        this.newMsg = false;
        this.mCameraIfo = mCameraIfo;

        if (this.mCameraIfo != null) {
            CameraEventInfo info = CameraLastEventManager.getInstance().getmEventMap().get(this.mCameraIfo.getSrcId());

            if (info != null) {
                if (!TextUtils.isEmpty(info.getStartTime())) {
                    msgTime = TimeUtil.getTimeTag(StringUtil.parseLong(info.getStartTime()));
                }
                eventId = info.getEventId();
                warnMsg = CameraLastEventManager.getInstance().getEventMsg(info.getEventType());
            }

        }
    }

    public MessageType(String msgType, String msgTypeName, boolean newMsg) {
        this.msgType = msgType;
        this.msgTypeName = msgTypeName;
        this.newMsg = newMsg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeName() {
        return msgTypeName;
    }

    public void setMsgTypeName(String msgTypeName) {
        this.msgTypeName = msgTypeName;
    }

    public boolean isNewMsg() {
        return newMsg;
    }

    public void setNewMsg(boolean newMsg) {
        this.newMsg = newMsg;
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

    public CameraInfo getmCameraIfo() {
        return mCameraIfo;
    }

    public void setmCameraIfo(CameraInfo mCameraIfo) {
        this.mCameraIfo = mCameraIfo;
    }


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventid) {
        this.eventId = eventid;
    }
}
