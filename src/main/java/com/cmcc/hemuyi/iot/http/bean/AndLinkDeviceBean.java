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

    public List<ParamInfo> getParamList() {
        return paramList;
    }

    /**
     * One parameter; paramValueRangeType "0" lists its values in paramValueRange, "1" is a
     * continuous range.
     */
    public static class ParamInfo implements Serializable {
        private String paramId;
        private String paramName;
        private String paramValueRangeType;
        private List<ParamValueRange> paramValueRange;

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
    }
}
