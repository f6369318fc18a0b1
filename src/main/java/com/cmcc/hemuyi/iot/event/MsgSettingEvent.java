/*
 * Event object carrying three flags for whether device, automation and scene message settings
 * changed; hasChange reports whether any of them is set.
 */
package com.cmcc.hemuyi.iot.event;

/**
 * 标记消息设置变更
 */
public class MsgSettingEvent {

    //消息项设置是否变更
    private boolean devMsgChange;
    private boolean autoMsgChange;
    private boolean sceneMsgChange;

    public MsgSettingEvent(boolean devMsgChange, boolean autoMsgChange, boolean sceneMsgChange) {
        this.devMsgChange = devMsgChange;
        this.autoMsgChange = autoMsgChange;
        this.sceneMsgChange = sceneMsgChange;
    }

    public boolean isDevMsgChange() {
        return devMsgChange;
    }

    public void setDevMsgChange(boolean devMsgChange) {
        this.devMsgChange = devMsgChange;
    }

    public boolean isAutoMsgChange() {
        return autoMsgChange;
    }

    public void setAutoMsgChange(boolean autoMsgChange) {
        this.autoMsgChange = autoMsgChange;
    }

    public boolean isSceneMsgChange() {
        return sceneMsgChange;
    }

    public void setSceneMsgChange(boolean sceneMsgChange) {
        this.sceneMsgChange = sceneMsgChange;
    }

    /**
     * Non-short-circuit | on booleans reads all three; e.g. false, true, false gives true, and
     * only all false gives false.
     */
    public boolean hasChange() {
        return devMsgChange | autoMsgChange | sceneMsgChange;
    }
}
