/*
 * Trigger condition of an automation: an optional timed trigger string and a list of device-state
 * triggers. AndLinkAutomateBean calls isConditionAvailable when deciding whether an automation is
 * valid. The list getter replaces null with a new empty list and keeps it, so the list is never
 * null once read. Each ConditionDevice names a device and a parameter, a trigger value or min and
 * max range bounds, and the text and icon used to display it.
 */
package com.cmcc.hemuyi.iot.http.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AndLinkConditionBean implements Serializable {
    private String                time;//条件之定时任务
    private List<ConditionDevice> conditionDevices;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ConditionDevice> getConditionDevices() {
        // Creates and stores the list on first read, so this getter changes the bean and later
        // reads see that same list.
        if (conditionDevices == null) {
            conditionDevices = new ArrayList<>();
        }
        return conditionDevices;
    }

    public void setConditionDevices(
            List<ConditionDevice> conditionDevices) {
        this.conditionDevices = conditionDevices;
    }

    public boolean isConditionAvailable(){
        // True if time is non-null and non-empty, or if at least one device trigger exists. For
        // example, a null time with an empty list gives false. Reading the list here also creates
        // it when it is null.
        return !TextUtils.isEmpty(time) || getConditionDevices().size() > 0;
    }

    public static class ConditionDevice implements Serializable {
        /**
         * Every value, including the range bounds, is held as a string; nothing here parses the
         * bounds or compares them.
         */
        private String cDeviceId;
        private String cParamId;
        private String cTrigValue;
        private String cRangeMinValue;
        private String cRangeMaxValue;
        private String paramName;
        private String paramValueName;
        private String icon;
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getParamValueName() {
            return paramValueName;
        }

        public void setParamValueName(String paramValueName) {
            this.paramValueName = paramValueName;
        }

        /**
         * The accessor names use mixed casing (getCdeviceId but getcParamId), and callers must use
         * them exactly as declared.
         */
        public String getCdeviceId() {
            return cDeviceId;
        }

        public void setCdeviceId(String cDeviceId) {
            this.cDeviceId = cDeviceId;
        }

        public String getcParamId() {
            return cParamId;
        }

        public void setcParamId(String cParamId) {
            this.cParamId = cParamId;
        }

        public String getcTrigValue() {
            return cTrigValue;
        }

        public void setcTrigValue(String cTrigValue) {
            this.cTrigValue = cTrigValue;
        }

        public String getcRangeMinValue() {
            return cRangeMinValue;
        }

        public void setcRangeMinValue(String cRangeMinValue) {
            this.cRangeMinValue = cRangeMinValue;
        }

        public String getcRangeMaxValue() {
            return cRangeMaxValue;
        }

        public void setcRangeMaxValue(String cRangeMaxValue) {
            this.cRangeMaxValue = cRangeMaxValue;
        }
    }

}
