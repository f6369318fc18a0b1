/*
 * Shared base for scenes and automations: it holds public counts of device and automate actions,
 * an on/off flag stored as an int, and the attached AndLinkActionsBean, while isEnable and
 * setEnable map the flag to 1 and 0.
 */
package com.cmcc.hemuyi.iot.http.bean;

import java.io.Serializable;

public class AndLinkAutoBaseBean implements Serializable {
    public int actionDevcieNum;
    public int automateNum;
    public int onoff;
    public AndLinkActionsBean action;

    public int getActionDeviceNum() {
        return actionDevcieNum;
    }

    public void setActionDeviceNum(int deviceNum) {
        this.actionDevcieNum = deviceNum;
    }

    public int getAutomateNum() {
        return automateNum;
    }

    public void setAutomateNum(int automateNum) {
        this.automateNum = automateNum;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int enable) {
        this.onoff = enable;
    }

    public AndLinkActionsBean getAction() {
        return action;
    }

    public void setAction(AndLinkActionsBean action) {
        this.action = action;
    }

    /**
     * Only exactly 1 counts as enabled; 0 or any other value reads as disabled.
     */
    public boolean isEnable() {
        return onoff == 1;
    }
    public void setEnable(boolean enable){
        if (enable){
            setOnoff(1);
        }else {
            setOnoff(0);
        }
    }
    /**
     * The AndLinkActionsBean getters never return null, so the null tests always pass. The result
     * is therefore true only when action is set and has at least one automation or one device
     * action. A scene alone is not counted here, unlike in isActionAvailable.
     */
    public boolean hasAction(){
        return action != null && (action.getAutomates() != null || action.getActionDevices() != null)
                && (action.getAutomates() == null || action.getAutomates().size() != 0
                || action.getActionDevices() == null || action.getActionDevices().size() != 0);
    }
}
