/*
 * Automation record built on AndLinkAutoBaseBean, adding an id, a name, a time window, weekday and
 * repeat settings, a push preference and a trigger condition. Most values are kept as strings.
 * getAutomateType, isPush and setPush turn them into an int or a boolean, and isAutomateValid
 * checks the condition and the inherited action together.
 */
package com.cmcc.hemuyi.iot.http.bean;

import com.cmcc.hemuyi.iot.utils.ValueUtil;

import java.io.Serializable;

public class AndLinkAutomateBean extends AndLinkAutoBaseBean implements Serializable {
    private String automateId;
    private String automateName;
    private String iconType;
    private String startTime;
    private String endTime;
    private String weekTime;
    private String isPush;
    private String isRepeat;
    private AndLinkConditionBean condition;
    public String getAutomateName() {
        return automateName;
    }

    public void setAutomateName(String automateName) {
        this.automateName = automateName;
    }

    public String getAutomateId() {
        return automateId;
    }

    public void setAutomateId(String automateId) {
        this.automateId = automateId;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public AndLinkConditionBean getCondition() {
        return condition;
    }

    public void setCondition(AndLinkConditionBean condition) {
        this.condition = condition;
    }

    /**
     * 0:自选
     */
    public int getAutomateType(){
        // A null iconType gives type 0; otherwise the string is handed to ValueUtil.parseInt and
        // its result is returned.
        return iconType != null ? ValueUtil.parseInt(iconType) : 0;
    }

    public boolean isPush(){
        // The string "0" means push is on; "1", null or any other string means off.
        return isPush != null ? "0".equals(isPush) : false;
    }
    public void setPush(boolean push){
        // Writes "0" for true and "1" for false, so a value set here reads back the same through
        // isPush.
        if (push){
            setIsPush("0");
        }else {
            setIsPush("1");
        }

    }

    /**
     * 合法性判断
     */
    public boolean isAutomateValid(){
        // Valid when either side holds something: a condition with a time or a device trigger, or
        // an action with a device, an automation or a scene id. For example, a time-only condition
        // with a null action gives true. Both checks may create empty lists inside the beans as a
        // side effect.
        return (condition != null && condition.isConditionAvailable()) || (action != null && action.isActionAvailable());
    }

}
