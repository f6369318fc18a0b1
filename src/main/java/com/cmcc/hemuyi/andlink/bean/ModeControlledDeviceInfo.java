/*
 * Models the devices a mode controls: each has an ID, a URL and a list of parameter commands, and
 * parseQueryList fills them with Gson from the deviceList array of a JSON response. Command
 * carries the server fields paramId and value plus transient device name, ID and type fields that
 * the app sets locally. Gson skips transient fields, so those three are null right after parsing
 * and are left out if the object is serialized with Gson.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模式可控设备对象
 *
 * @see   <p>用于描述一个模式的可控设备参数，参数取值, 包括的信息{设备ID、设备级模式id、模式参数列表}。</p>
 */
public class ModeControlledDeviceInfo {

    /**
     * These names are the JSON keys Gson matches, so renaming a field breaks parsing of that
     * value.
     */
    private String deviceId;
    private String deviceUrl;
    private List<Command> commands;

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setDeviceUrl(String url){
        deviceUrl = url;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public List<Command> getCommands() {
        return commands;
    }


    /**
     * Returns null for empty input, malformed JSON or a missing deviceList, otherwise Gson's list.
     * Example: {"deviceList":[{"deviceId":"a","commands":[{"paramId":"p","value":"1"}]}]} gives
     * one device holding one Command, whose deviceName is still null.
     */
    public static List<ModeControlledDeviceInfo> parseQueryList(String jsonString) {
        if(TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            List<ModeControlledDeviceInfo> list = null;
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                JSONArray array = jsonObj.optJSONArray("deviceList");
                if(array == null) {
                    // list is still null here, so a missing deviceList returns null rather than an
                    // empty list.
                    return list;
                }

                Gson gson = new Gson();
                // Gson also builds each nested Command from the commands array by matching paramId
                // and value.
                list = gson.fromJson(array.toString(), new ModeControlledDeviceInfoListType().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        }
    }


    /**
     *
     *@see <P>可控设备命令,包含不同访问类型设备所支持的命令，包括参数和值。</P>
     */
    public static class Command {

        private String paramId;
        private String value;


        //本地使用的标示
        private transient String deviceName;
        /**
         * Separate from the enclosing ModeControlledDeviceInfo.deviceId; parseQueryList does not
         * copy that value here.
         */
        private transient String deviceId;
        private transient String deviceTypeId;


        public String getParamId() {
            return paramId;
        }

        public String getValue() {
            return value;
        }

        //本地使用的,非服务器返回字段
        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceTypeId() {
            return deviceTypeId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceName(String name){
            this.deviceName = name;
        }

        public void setDeviceTypeId(String typeId){
            this.deviceTypeId = typeId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }


        public void setValue(String value) {
            this.value = value;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
