/*
 * Holds one device type record, with its on and off URLs, shop URL, icon priority and devices, and
 * builds lists of these records from a server JSON reply. parse reads the "deviceTypes" array with
 * org.json and maps each element to this class with Gson, so the JSON keys must match the field
 * names.
 */
package com.arcsoft.privarex.andlink.model;

import android.text.TextUtils;
import android.util.Log;

import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills instances by reflection through the no-argument constructor and the field names.
 * Renaming a field therefore changes which JSON key it reads.
 */
public class AndLinkDeviceTypeInfo {
    private String deviceTypeId;
    private String deviceTypeOnUrl;
    private String deviceTypeOffUrl;
    private String shopUrl;
    private String iconPriority;
    private List<AndLinkDeviceInfo> deviceList;

    public AndLinkDeviceTypeInfo() {
    }

    public String getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeOnUrl() {
        return this.deviceTypeOnUrl;
    }

    public void setDeviceTypeOnUrl(String deviceTypeOnUrl) {
        this.deviceTypeOnUrl = deviceTypeOnUrl;
    }

    public String getDeviceTypeOffUrl() {
        return this.deviceTypeOffUrl;
    }

    public void setDeviceTypeOffUrl(String deviceTypeOffUrl) {
        this.deviceTypeOffUrl = deviceTypeOffUrl;
    }

    public String getShopUrl() {
        return this.shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getIconPriority() {
        return this.iconPriority;
    }

    public void setIconPriority(String iconPriority) {
        this.iconPriority = iconPriority;
    }

    public List<AndLinkDeviceInfo> getDeviceList() {
        return this.deviceList;
    }

    public void setDeviceList(List<AndLinkDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public static List<AndLinkDeviceTypeInfo> parse(String content){
        // Returned empty when content is null or empty or when the JSON cannot be parsed, so those
        // cases never yield null.
        List<AndLinkDeviceTypeInfo> deviceTypeList = new ArrayList<AndLinkDeviceTypeInfo>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                // getJSONArray throws JSONException when "deviceTypes" is absent or not an array.
                JSONArray deviceTypeArray = object.getJSONArray("deviceTypes");
                Gson gson = new Gson();
                Log.d("deviceTypeArray = ", deviceTypeArray.toString());
                // For example, {"deviceTypes":[{"deviceTypeId":"a"}]} yields one object with
                // deviceTypeId "a" and all other fields null.
                deviceTypeList = gson.fromJson(deviceTypeArray.toString(),
                        new TypeToken<List<AndLinkDeviceTypeInfo>>() {
                        }.getType());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceTypeList;
    }
}
