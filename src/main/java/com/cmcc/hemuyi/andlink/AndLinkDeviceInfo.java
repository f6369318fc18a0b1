/*
 * Models the entries of a device list response and the parameters each device reports, and turns
 * that JSON response into these objects. parse uses org.json only to pull out the "devices" array,
 * then passes that array's text to Gson. Gson builds AndLinkDeviceInfo objects, their DeviceParam
 * lists and the nested ParamValueRangeUnit lists by matching JSON keys to field names. Instances
 * share no state; every field is a plain value set by Gson or by the setters. The nested constant
 * classes name fixed status codes, commands, device type ids and parameter ids, which callers can
 * compare against the matching string fields.
 */
package com.cmcc.hemuyi.andlink;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson binds each JSON key to the field with exactly the same name, so renaming a field changes
 * which key fills it. Keys with no matching field are ignored, and fields with no key keep their
 * Java default: null for strings and 0 for ints.
 */
public class AndLinkDeviceInfo {
    // 在线
    public static final String DEVICE_ON_LINE = "1";
    // 离线
    public static final String DEVICE_OFF_LINE = "0";

    /**
     * 设备状态1 注册过的设备 2 绑定过的设备
     */
    public static final String DEVICE_STATUS_REGISTERED = "1"; // 注册过的设备
    public static final String DEVICE_STATUS_BOUND = "2"; // 绑定过的设备

    /**
     * Also filled by the one-argument constructor, which leaves every other field at its default.
     */
    private String deviceId;
    private String deviceToken;
    private String deviceName;
    private String deviceTypeId;
    private String deviceTypeName;
    private String deviceModelId;
    private String deviceModelCode;
    private String deviceModelName;
    private String sn;
    private String online;
    private String status;
    /**
     * The field name is upper case, so Gson reads it from the key "MAC" and not "mac", even though
     * the accessors are getMac and setMac.
     */
    private String MAC;
    private String localIp;
    private String factoryId;
    private String factoryName;
    /**
     * Stays 0 when the entry has no electricity key, so a reported 0 cannot be told apart from an
     * absent value.
     */
    private int electricity;
    private String version;
    private String bindDeviceId;
    private String parentDeviceId;
    private String hasChildDevice; // 0：不存在子设备 1：存在子设备
    private String regTimeStr;
    private String description;

    private String deviceIcon;

    private String deviceTypeOnUrl; // 开关关闭/开启状态url
    private String deviceTypeOffUrl; // 开关开启/关闭状态url

    private int isUpgrade; // 设备的版本是否需要升级，0表示不需要升级，1表示需要升级

    /**
     * Starts as "1" and stays "1" unless the JSON carries a deviceStatus key, because Gson creates
     * each entry through the public no-argument constructor and so runs this initializer.
     */
    private String deviceStatus = DEVICE_STATUS_REGISTERED;

    /**
     * Gson fills this from a "paramList" array. It is null when the entry has none, so callers of
     * getParamList must check for null before iterating.
     */
    private List<DeviceParam> paramList;

    /**
     * Returns 0 when the entry has no isUpgrade key, which is the same value as the "no upgrade
     * needed" code.
     */
    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public void setParamList(List<AndLinkDeviceInfo.DeviceParam> paramList) {
        this.paramList = paramList;
    }

    public List<AndLinkDeviceInfo.DeviceParam> getParamList() {
        return paramList;
    }

    /***
     * 设备包含参数的定义
     */
    public static class DeviceParam {
        // 参数ID，后续接口调用，需要使用该值
        private String paramId;
        // 参数名称
        private String paramName;
        // 控制方式：读写、只读等
        private int type;
        // 参数当前的值
        private String value;
        // 参数能够设置的最大值
        private String maxValue;
        // 参数能够设置的最小值
        private String minValue;
        // 参数单位
        private String units;
        // 参数单位名称
        private String unitsName;
        // 参数编号，用于区分参数含义
        private String paramCode;
        /**
         * 枚举型 "1" 数值型 "2" 告警阀值参数 "3" 数组型参数 "4"
         */
        private int valueType;
        // 是否是可变参数 参与联动  0:不可变参数 1:可变参数
        private int variable;
        // 告警阀值类型上下限 "0" 下限 "1" 上限
        private transient String paramLowerUpperType;

        /**
         * 本次参数上报的时间
         */
        private String valueTime;

        /**
         * 不显示在界面的参数属性
         */
        private int accessType;

        // 参数数据类型 0 不带标题 1带标题 2高级模式
        private String paramValueRangeType;
        // 多参数，参数范围 valueType 4
        private List<ParamValueRangeUnit> paramValueRange;

        /**
         * Returns 0 when the parameter entry has no accessType key.
         */
        public int getAccessType() {
            return accessType;
        }

        public String getValueTime() {
            return valueTime;
        }

        public String getParamId() {
            return paramId;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getMinValue() {
            return minValue;
        }

        public String getUnits() {
            return units;
        }

        public String getUnitsName() {
            return unitsName;
        }

        public String getParamCode() {
            return paramCode;
        }

        public String getParamName() {
            return paramName;
        }

        /**
         * Held as an int even though the field comment writes the codes as strings. An absent key
         * gives 0, which matches none of the listed codes.
         */
        public int getValueType() {
            return valueType;
        }

        public int getVariable() {
            return variable;
        }

        /**
         * paramLowerUpperType is transient and Gson skips transient fields, so parse never fills
         * it. It stays null until setParamLowerUpperType is called.
         */
        public String getParamLowerUpperType() {
            return paramLowerUpperType;
        }

        /**
         * Null unless the parameter entry carries a "paramValueRange" array.
         */
        public List<ParamValueRangeUnit> getParamValueRange() {
            return paramValueRange;
        }

        public String getParamValueRangeType() {
            return paramValueRangeType;
        }

        public void setAccessType(int accessType) {
            this.accessType = accessType;
        }

        public void setValueTime(String valueTime) {
            this.valueTime = valueTime;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public void setUnits(String units) {
            this.units = units;
        }

        public void setUnitsName(String unitsName) {
            this.unitsName = unitsName;
        }

        public void setParamCode(String paramCode) {
            this.paramCode = paramCode;
        }

        public void setValueType(int valueType) {
            this.valueType = valueType;
        }

        public void setVariable(int variable) {
            this.variable = variable;
        }

        public void setParamValueRange(List<AndLinkDeviceInfo.ParamValueRangeUnit> paramValueRange) {
            this.paramValueRange = paramValueRange;
        }

        public void setParamValueRangeType(String paramValueRangeType) {
            this.paramValueRangeType = paramValueRangeType;
        }

        /**
         * This setter is the only way the value gets set. Because the field is transient, Gson
         * also leaves it out when it serializes the object.
         */
        public void setParamLowerUpperType(String paramLowerUpperType) {
            this.paramLowerUpperType = paramLowerUpperType;
        }
    }

    // 多值参数范围参数
    public static class ParamValueRangeUnit {
        /**
         * All four values are kept as strings exactly as received, so any numeric range check
         * needs the caller to parse them first.
         */
        private String paramMinValue;
        private String paramMaxValue;
        private String paramValueName;
        private String paramValue;

        public String getParamMinValue() {
            return paramMinValue;
        }

        public String getParamMaxValue() {
            return paramMaxValue;
        }

        public String getParamValueName() {
            return paramValueName;
        }

        public String getParamValue() {
            return paramValue;
        }

        public void setParamMinValue(String paramMinValue) {
            this.paramMinValue = paramMinValue;
        }

        public void setParamMaxValue(String paramMaxValue) {
            this.paramMaxValue = paramMaxValue;
        }

        public void setParamValueName(String paramValueName) {
            this.paramValueName = paramValueName;
        }

        public void setParamValue(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * This is an inner, non-static class, but its members are static constants, so they are read
     * as AndLinkDeviceInfo.Command.OPEN without any instance.
     */
    public class Command {
        // 字段值为0时，表示操作关闭
        public static final String CLOSE = "0";
        // 字段值为1时，表示操作开启
        public static final String OPEN = "1";
    }

    /**
     * Names for deviceTypeId values. The strings are opaque identifiers, so a match needs exact
     * equality with equals, case included, rather than ==.
     */
    public class DeviceTypeId {
        // 门磁
        public static final String DoorSensor = "d0d257e2bb9c11e68b820050569d3255";
        // 网关
        public static final String HemuHub = "d1021038bb9c11e68b820050569d3255";
        // zigbee网关
        public static final String ZigBeeHub = "d107cd4bbb9c11e68b820050569d3255";

        public static final String WirelessSwitch = "e8a590dbc21743008e0c228a68dc1f8a";
        // 烟雾传感器
        public static final String SmokeSensor = "d0e2e1acbb9c11e68b820050569d3255";
        // 可燃气体
        public static final String FlammableGasDetector = "d11943bcbb9c11e68b820050569d3255";
        // 红外传感器
        public static final String IR = "d0d77c7fbb9c11e68b820050569d3255";
        // 震动传感器
        public static final String ShakeAlert = "d0f5a90abb9c11e68b820050569d3255";
        // 水浸传感器
        public static final String Immersion = "d0e9621ebb9c11e68b820050569d3255";
        // PM2.5
        public static final String PM25 = "d0fc407fbb9c11e68b820050569d3255";
        // 温湿度传感器
        public static final String Humiture = "d0ef7d59bb9c11e68b820050569d3255";
        // 报警按钮
        public static final String AlertButton = "d1133ae4bb9c11e68b820050569d3255";
        // 网络摄像机
        public static final String Camera = "d0cde6a5bb9c11e68b820050569d3255";
        // 智能插座
        public static final String SmartSocket = "d10d78edbb9c11e68b820050569d3255";
    }

    /**
     * Names for the paramId values of DeviceParam entries, compared the same way as the
     * DeviceTypeId constants.
     */
    public class DeviceParamId {
        // 开关状态
        public static final String SwitchStatus = "350312dea19e11e68b820050569d3255";
        // 门磁传感器状态
        public static final String DoorSensorStatus = "3508b665a19e11e68b820050569d3255";
        // 红外人体传感器状态
        public static final String InfraredBodySensorStatus = "351e5edca19e11e68b820050569d3255";
        // 水浸传感器状态
        public static final String WaterSensorStatus = "20da0508b78c11e68b820050569d3255";
        // PM2.5的值
        public static final String PM25Value = "354a9ff1a19e11e68b820050569d3255";
        // 灵敏度
        public static final String Sensitivity = "35398612a19e11e68b820050569d3255";
        // 二氧化碳值
        public static final String CarbonDioxide = "3543a943a19e11e68b820050569d3255";
        // 告警参数开关
        public static final String AlertSwitch = "35112776a19e11e68b820050569d3255";
        // 告警温度上限值
        public static final String TemperatureAlertUpperLimit = "fc1b0728bb9a11e68b820050569d3255";
        // 告警温度下限值
        public static final String TemperatureAlertLowerLimit = "fc219763bb9a11e68b820050569d3255";
        // 告警湿度上限值
        public static final String HumidityAlertUpperLimit = "fc2656b0bb9a11e68b820050569d3255";
        // 告警湿度下限值
        public static final String HumidityAlertLowerLimit = "fc2b5531bb9a11e68b820050569d3255";
        // 插座继电器开关状态
        public static final String SmartSwitchStatus = "4b2c202eab0111e68b820050569d3255";
        // 负载电压
        public static final String LoadVoltage = "4b3220bfab0111e68b820050569d3255";
        // 负载电流
        public static final String LoadCapacity = "4b3755adab0111e68b820050569d3255";
        // 电量
        public static final String EnergyQuantity = "64e17c7ca19e11e68b820050569d3255";
        // 用电量
        public static final String EnergyConsumption = "4b3c9082ab0111e68b820050569d3255";
        // 历史告警开关
        public static final String RecordSwitchStatus = "2d385db2b04e11e68b820050569d3255";
        // 告警用电阀值
        public static final String EnergyAlertThreshold = "fc0bfffabb9a11e68b820050569d3255";
        // 震动传感器状态
        public static final String ShakeSensorStatus = "20e7d601b78c11e68b820050569d3255";
        // 烟雾传感器状态
        public static final String SmokeSensorStatus = "20ccbc31b78c11e68b820050569d3255";
        // 告警用电上限阀值
        public static final String AlertUpperLimitThreshold = "fc108f63bb9a11e68b820050569d3255";
        // 告警用电下限阀值
        public static final String AlertLowerLimitThreshold = "fc159302bb9a11e68b820050569d3255";
        // 警报铃声
        public static final String HubWarnSound = "cc512a15b9d44594a6267ff009283a91";
        /**
         * Holds the same string as HubWarnSound, so either name matches the same paramId.
         */
        public static final String HubAlertRingtone = "cc512a15b9d44594a6267ff009283a91";
        // 灯光颜色
        public static final String HubLightColor = "2418696189c14dab88c45236ea50a078";
        // 灯光开关
        public static final String HubLightSwitch = "3ef98d1ed33211e694790050569d3255";
        // 灯光亮度
        public static final String HubLightBrightness = "461c12434edf474da51e514adce91350";
        // 网络连接状态
        public static final String NetworkSwitch = "4d9544dcb15d11e68b820050569d3255";
        // 网络连接时间
        public static final String NetworkConnectedTime = "4d9b1574b15d11e68b820050569d3255";
        // 触发设备类型
        public static final String TriggerDeviceType = "459e63acb76311e68b820050569d3255";
        // 设备所在温度
        public static final String TemperatureValue = "352d2dc4a19e11e68b820050569d3255";
        // 设备湿度
        public static final String HumidityValue = "353361f9a19e11e68b820050569d3255";

        public static final String ClickMode = "feae9c78fa554b7887cac2fa487381f5";
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getDeviceModelCode() {
        return deviceModelCode;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Returns the raw string. Compare it with DEVICE_ON_LINE or DEVICE_OFF_LINE using equals, and
     * expect null when the key was absent.
     */
    public String getOnline() {
        return online;
    }

    /**
     * Distinct from getDeviceStatus: this returns the "status" key, which has no default and is
     * null when absent.
     */
    public String getStatus() {
        return status;
    }

    public String getMac() {
        return MAC;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public int getElectricity() {
        return electricity;
    }

    public String getVersion() {
        return version;
    }

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    /**
     * Returns the "0" or "1" string as received, not a boolean, so callers must compare it as
     * text.
     */
    public String getHasChildDevice() {
        return hasChildDevice;
    }

    public String getRegTimeStr() {
        return regTimeStr;
    }

    public String getDescription() {
        return description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceModelId(String deviceModelId) {
        this.deviceModelId = deviceModelId;
    }

    public void setDeviceModelCode(String deviceModelCode) {
        this.deviceModelCode = deviceModelCode;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMac(String mac) {
        this.MAC = mac;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setHasChildDevice(String hasChildDevice) {
        this.hasChildDevice = hasChildDevice;
    }

    public void setRegTimeStr(String regTimeStr) {
        this.regTimeStr = regTimeStr;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDeviceTypeOnUrl() {
        return deviceTypeOnUrl;
    }

    public void setDeviceTypeOnUrl(String deviceTypeOnUrl) {
        this.deviceTypeOnUrl = deviceTypeOnUrl;
    }

    public String getDeviceTypeOffUrl() {
        return deviceTypeOffUrl;
    }

    public void setDeviceTypeOffUrl(String deviceTypeOffUrl) {
        this.deviceTypeOffUrl = deviceTypeOffUrl;
    }

    /**
     * Returns "1" for entries parsed without a deviceStatus key, because of the field initializer.
     */
    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Gson uses this constructor when it builds each list entry, which is what lets field
     * initializers such as the one on deviceStatus take effect.
     */
    public AndLinkDeviceInfo() {
        super();
    }

    /**
     * Sets only deviceId. deviceStatus still starts as "1", and every other field keeps its
     * default.
     */
    public AndLinkDeviceInfo(String deviceId) {
        super();
        this.deviceId = deviceId;
    }

    /**
     * Always returns a list, never null. The list is empty for a null or empty response, for text
     * that is not a JSON object, and for an object without a "devices" array. Example:
     * {"devices":[{"deviceId":"a","MAC":"m"}]} yields one entry with deviceId "a", getMac() "m"
     * and getDeviceStatus() "1".
     */
    public static List<AndLinkDeviceInfo> parse(String response) {
        List<AndLinkDeviceInfo> deviceList = new ArrayList<AndLinkDeviceInfo>();
        // TextUtils.isEmpty is true for both null and "", so neither value reaches the JSON
        // parser.
        if (!TextUtils.isEmpty(response)) {
            try {
                // Throws JSONException if the text is not a JSON object, for example a bare array.
                // The catch below turns that into an empty result.
                JSONObject object = new JSONObject(response);
                // optJSONArray yields null both when the key is missing and when its value is not
                // an array, such as a string or an object.
                JSONArray deviceArray = object.optJSONArray("devices");
                // 响应中没有设备数组时返回空列表
                if (deviceArray == null) {
                    return deviceList;
                }
                Gson gson = new Gson();
                // Logs only the number of entries in the device array, under the tag
                // "deviceArray = ".
                Log.d("deviceArray = ", "length " + deviceArray.length());
                // Re-serializes the array and lets Gson bind it, so nested paramList and
                // paramValueRange arrays become typed objects. The anonymous TypeToken subclass
                // keeps the List<AndLinkDeviceInfo> element type at runtime, and an empty array
                // gives an empty list. A value of the wrong type, such as non-numeric text for
                // electricity, makes Gson throw its own runtime exception, which the JSONException
                // handler below does not catch.
                deviceList = gson.fromJson(deviceArray.toString(), new TypeToken<List<AndLinkDeviceInfo>>() {
                }.getType());
            } catch (JSONException e) {
                // Only org.json failures land here. deviceList is still the empty list created
                // above, because the assignment from Gson comes after every call that can throw
                // JSONException.
                e.printStackTrace();
            }
        }
        return deviceList;
    }
}
