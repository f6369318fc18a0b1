/*
 * Holds a device and the description of its parameters, nested so that the whole tree is
 * Serializable and can travel in an Intent or Bundle. Every nested class must stay Serializable,
 * or serialising a device fails. Most fields have only getters, but code can replace a parameter's
 * range type and value list, and both fields of a value.
 */
package com.cmcc.hemuyi.iot.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the device list, with the parameters that can be triggered or set on it.
 */
public class AndLinkDeviceBean implements Serializable {
    private String deviceId;
    private String deviceName;
    private List<ParamInfo> paramList;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * There is no default list, so this returns null when no parameter list was filled in.
     */
    public List<ParamInfo> getParamList() {
        return paramList;
    }

    /**
     * One parameter; paramValueRangeType "0" lists its values in paramValueRange, "1" is a
     * continuous range from minValue to maxValue in units. accessType is a bit mask: 1 the
     * parameter can be set (an action), 4 it can trigger (a condition).
     */
    public static class ParamInfo implements Serializable {
        private String paramId;
        private String paramName;
        private String paramValueRangeType;
        private List<ParamValueRange> paramValueRange;
        /**
         * The bits combine: 5 is 1 | 4, a parameter usable both as an action and as a condition.
         * Test a single role with accessType & 1 or accessType & 4.
         */
        private int accessType;
        private String units;
        /**
         * minValue and maxValue are text, so a numeric range needs both parsed first.
         */
        private String minValue;
        private String maxValue;
        private String value;

        public String getParamId() {
            return paramId;
        }

        public String getParamName() {
            return paramName;
        }

        public String getParamValueRangeType() {
            return paramValueRangeType;
        }

        public List<ParamValueRange> getParamValueRange() {
            return paramValueRange;
        }

        /**
         * Set this together with setParamValueRange, so that the type always matches the kind of
         * range the parameter carries.
         */
        public void setParamValueRangeType(String paramValueRangeType) {
            this.paramValueRangeType = paramValueRangeType;
        }

        public void setParamValueRange(List<ParamValueRange> paramValueRange) {
            this.paramValueRange = paramValueRange;
        }

        public int getAccessType() {
            return accessType;
        }

        public String getUnits() {
            return units;
        }

        public String getMinValue() {
            return minValue;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getValue() {
            return value;
        }
    }

    /** One value of a parameter and its shown name. */
    public static class ParamValueRange implements Serializable {
        private String paramValue;
        private String paramValueName;

        public String getParamValue() {
            return paramValue;
        }

        public String getParamValueName() {
            return paramValueName;
        }

        /**
         * These setters let code build value entries itself instead of only reading them.
         */
        public void setParamValue(String paramValue) {
            this.paramValue = paramValue;
        }

        public void setParamValueName(String paramValueName) {
            this.paramValueName = paramValueName;
        }
    }
}
