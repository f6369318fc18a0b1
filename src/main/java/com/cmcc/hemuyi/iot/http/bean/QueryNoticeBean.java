package com.cmcc.hemuyi.iot.http.bean;

/**
 * Public-field holder for one notice, carrying system message fields, optional device, scene and
 * automation ids, names and icons, and a nested data object.
 */
public class QueryNoticeBean {
    public String msgUrl;
    public String systemMsgTitle;
    public String systemMsgType;
    public String deviceId;
    public String deviceName;
    public String sceneId;
    public String sceneName;
    public String automateId;
    public String automateName;
    public int    onOff;
    public String iconOnUrl;
    public String iconOffUrl;
    public String automateIconType;
    public String timedate;
    public String noticeId;
    public String time;
    /**
     * Info is a non-static inner class, so creating one requires an enclosing QueryNoticeBean
     * instance.
     */
    public class Info{
        public String msg;
    }
    public Info data;
}
