package com.arcsoft.privarex.andlink;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Global cache for AndLink devices, device types and device parameters.
 * <p>
 * This is a singleton class that keeps the state of AndLink devices
 * for the whole application.
 */
public class AndLinkDeviceManager {
    /**
     * Volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AndLinkDeviceManager instance;

    /**
     * These lists are static and shared by all instances; callers get the live lists, not copies.
     */
    private static List<AndLinkDeviceInfo> allDevices = new ArrayList<>();
    private static List<AndLinkDeviceInfo> onlineDevices = new ArrayList<>();
    private static List<AndLinkDeviceTypeInfo> deviceTypes = new ArrayList<>();

    // Device types that have at least one device.
    private static List<AndLinkDeviceTypeInfo> typesWithDevices = new ArrayList<>();

    // Online devices collected from typesWithDevices.
    // If you want to remove device from the list, call removeValidDevice(...).
    private static List<AndLinkDeviceInfo> validDevices = new ArrayList<>();

    private static boolean personalized = false; // is AndLink switch personalized or not

    /**
     * The indexes are per instance and are rebuilt by the refresh methods, except paramsById,
     * which is only added to.
     */
    private Map<String, AndLinkDeviceInfo> devicesById = new HashMap<>();
    private Map<String, AndLinkDeviceTypeInfo> deviceTypesById = new HashMap<>();
    private Map<String, AndLinkDeviceInfo.DeviceParam> paramsById = new HashMap<>();

    private List<AndLinkDeviceInfo> hubs = new ArrayList<>();

    /**
     * Holds the value found by the latest query; null if that device lacks the parameter.
     */
    private static String primaryParam;
    private static String secondaryParam;

    /**
     * Get manager instance
     *
     * @return manager instance
     */
    public static AndLinkDeviceManager getInstance() {
        if (instance == null) {
            synchronized (AndLinkDeviceManager.class) {
                if (instance == null) {
                    instance = new AndLinkDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the cached device and device type lists.
     */
    public synchronized void clearCache() {
        if (allDevices != null) {
            allDevices.clear();
        }

        if (deviceTypes != null) {
            deviceTypes.clear();
        }

        if (typesWithDevices != null) {
            typesWithDevices.clear();
        }

        if (onlineDevices != null) {
            onlineDevices.clear();
        }

        if (validDevices != null) {
            validDevices.clear();
        }
    }

    /**
     * Refresh all devices from AndLinkManager and keep them to cache
     */
    public synchronized List<AndLinkDeviceInfo> refreshDevices() {
        // The whole device list is fetched with no filters; a null result keeps the previous
        // cache.
        List<AndLinkDeviceInfo> devices = AndLinkManager.queryDeviceList("", "", 0);

        if (devices != null && allDevices != null) {
            allDevices.clear();
            allDevices.addAll(devices);

            onlineDevices.clear();
            for (AndLinkDeviceInfo device : allDevices) {
                // Status "2" marks an online device; a null status throws here.
                if (device.getStatus().equals("2")) {
                    onlineDevices.add(device);
                }
            }

            // Build search map which will help you find items faster
            devicesById.clear();
            for (AndLinkDeviceInfo device : allDevices) {
                // Build device search index.
                // Search device by id.
                devicesById.put(device.getDeviceId(), device);
                if (device.getParamList() != null && !device.getParamList().isEmpty()) {
                    for (AndLinkDeviceInfo.DeviceParam param : device.getParamList()) {
                        // Build parameter search index.
                        // Search parameter by id
                        paramsById.put(param.getParamId(), param);
                    }
                }
            }
        }

        // Runs even when the query returned null, in which case the hub list is left unchanged.
        pickHubs(devices);

        return devices;
    }

    /**
     * Refresh all device types from AndLinkManager and keep them to cache
     */
    public synchronized List<AndLinkDeviceTypeInfo> refreshDeviceTypes() {
        List<AndLinkDeviceTypeInfo> types = AndLinkManager.getDeviceTypeList();
        if (types != null && deviceTypes != null) {
            deviceTypes.clear();
            deviceTypes.addAll(types);

            // Build search map which will help you find items faster
            deviceTypesById.clear();
            for (AndLinkDeviceTypeInfo deviceType : deviceTypes) {
                // Build device type search index.
                // Search device type by id.
                deviceTypesById.put(deviceType.getDeviceTypeId(), deviceType);
            }
        }
        // Returns the cached list, which is the previous one if the query returned null.
        return deviceTypes;
    }

    /**
     * Refresh device types and collect the online devices into the valid device cache.
     */
    public synchronized List<AndLinkDeviceTypeInfo> refreshValidDevices() {
        // The local variable shadows the static field; the fully qualified name below refers to
        // the field.
        List<AndLinkDeviceTypeInfo> deviceTypes = refreshDeviceTypes();

        if (AndLinkDeviceManager.deviceTypes != null) {
            typesWithDevices.clear();

            if (deviceTypes != null && deviceTypes.size() != 0) {
                for (AndLinkDeviceTypeInfo deviceType : deviceTypes) {
                    // The device list has device currently.
                    if (deviceType.getDeviceList() != null && deviceType.getDeviceList().size() != 0) {
                        typesWithDevices.add(deviceType);
                    }
                }
            }
        }

        if (AndLinkDeviceManager.validDevices != null) {
            validDevices.clear();

            // Reads the lists just rebuilt above, so refreshDeviceTypes must run first.
            for (AndLinkDeviceTypeInfo deviceType : AndLinkDeviceManager.typesWithDevices) {
                // Devices of this device type are skipped.
                if ("d0cde6a5bb9c11e68b820050569d3255".equals(deviceType.getDeviceTypeId())) {
                    continue;
                }

                for (int i = 0; i < deviceType.getDeviceList().size(); ++i) {
                    AndLinkDeviceInfo deviceInfo = deviceType.getDeviceList().get(i);
                    if ("2".equals(deviceInfo.getStatus())) {
                        // Copies type data onto each device so later code can use a device without
                        // looking up its type.
                        deviceInfo.setDeviceTypeId(deviceType.getDeviceTypeId());
                        deviceInfo.setDeviceTypeOnUrl(deviceType.getDeviceTypeOnUrl());
                        deviceInfo.setDeviceTypeOffUrl(deviceType.getDeviceTypeOffUrl());

                        // A device without a parameter list gets the default status.
                        deviceInfo.setDeviceStatus(getDeviceStatus(deviceInfo));

                        validDevices.add(deviceInfo);
                    }
                }
            }
        }

        return AndLinkDeviceManager.typesWithDevices;
    }

    public List<AndLinkDeviceInfo> getOnlineDevices() {
        return onlineDevices;
    }

    /**
     * Automatically update this list when you call "refreshValidDevices(...)"
     * Get all online devices and their general information.
     * NOTE: If you want to ignore some device, just removeValidDevice(...).
     */
    public static List<AndLinkDeviceInfo> getValidDevices() {
        return validDevices;
    }

    public Map<String, AndLinkDeviceInfo> getDevicesById() {
        return devicesById;
    }

    public Map<String, AndLinkDeviceTypeInfo> getDeviceTypesById() {
        return deviceTypesById;
    }

    public Map<String, AndLinkDeviceInfo.DeviceParam> getParamsById() {
        return paramsById;
    }

    /**
     * Check if a camera has registered andlink by srcId
     *
     * @param srcId the srcid of the camera
     * @return true - the camera has registered andlink; false - the camera has not registered andlink
     */
    public boolean isCameraRegistered(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            Logger.debug("AndLinkDeviceManager", "srcId of camera is null");
            return false;
        }
        // Locks the manager, as the synchronized refresh methods do.
        synchronized (this) {
            for (AndLinkDeviceInfo deviceInfo : allDevices) {
                // Compares the derived id without regard to case; the first match wins.
                if (AndLinkLocalDeviceInfo.mac2SrcId(deviceInfo.getMac()).equalsIgnoreCase(srcId)) {
                    Logger.debug("AndLinkDeviceManager", String.format("camera registered andlink, srcId=[%s]", srcId));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetch the device id of a camera by srcId
     *
     * @param srcId the srcid of the camera
     * @return the device id, if it hasn't registered andlink, return null
     */
    public String getDeviceIdBySrcId(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            Logger.debug("AndLinkDeviceManager", "srcId of camera is null");
            return null;
        }
        synchronized (this) {
            for (AndLinkDeviceInfo deviceInfo : allDevices) {
                if (AndLinkLocalDeviceInfo.mac2SrcId(deviceInfo.getMac()).equalsIgnoreCase(srcId)) {
                    Logger.debug("AndLinkDeviceManager",
                            String.format("deviceId of camera =[%s]", deviceInfo.getDeviceId()));
                    return deviceInfo.getDeviceId();
                }
            }
        }
        return null;
    }

    /**
     * Fetch the srcid of a camera by device id
     *
     * @param deviceId the deviceid of the camera
     * @return the srcid, if it hasn't registered andlink, return null
     */
    public String getSrcIdByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug("AndLinkDeviceManager", "deviceId of camera is null");
            return null;
        }
        synchronized (this) {
            for (AndLinkDeviceInfo deviceInfo : allDevices) {
                if (deviceId.equalsIgnoreCase(deviceInfo.getDeviceId())) {
                    Logger.debug("AndLinkDeviceManager", "mac of camera is: " + deviceInfo.getMac());
                    return AndLinkLocalDeviceInfo.mac2SrcId(deviceInfo.getMac());
                }
            }
        }
        return null;
    }

    /**
     * Defaults to "1" when the status parameter or the parameter list is absent.
     */
    public static String getDeviceStatus(AndLinkDeviceInfo deviceInfo) {
        String deviceStatus = "1";
        if (deviceInfo.getParamList() == null) {
            return deviceStatus;
        }
        for (AndLinkDeviceInfo.DeviceParam param : deviceInfo.getParamList()) {
            if ("4b2c202eab0111e68b820050569d3255".equals(param.getParamId())) {
                deviceStatus = DeviceUtils.formatValue(param.getValue());
                break;
            }
        }
        return deviceStatus;
    }

    public static String getPrimaryParam(AndLinkDeviceInfo deviceInfo) {
        primaryParam = null;
        for (AndLinkDeviceInfo.DeviceParam param : deviceInfo.getParamList()) {
            if ("352d2dc4a19e11e68b820050569d3255".equals(param.getParamId())) {
                primaryParam = DeviceUtils.formatValue(param.getValue());
                break;
            }
        }
        return primaryParam;
    }

    public static String getSecondaryParam(AndLinkDeviceInfo deviceInfo) {
        secondaryParam = null;
        for (AndLinkDeviceInfo.DeviceParam param : deviceInfo.getParamList()) {
            if ("353361f9a19e11e68b820050569d3255".equals(param.getParamId())) {
                secondaryParam = DeviceUtils.formatValue(param.getValue());
                break;
            }
        }
        return secondaryParam;
    }

    public static void loadPersonalizeSetting() {
        // Only a successful reply (ret 0) changes the flag; on failure or null the previous value
        // stays.
        Ret_AndLinkInfo ret = AndLinkManager.queryUserPersonlizeSetting();

        if (ret != null && ret.ret == 0) {
            // A flag of 0 means enabled.
            personalized = (ret.flag == 0);
        }
    }

    /**
     * Check AndLink enable/disable
     *
     * @return true - AndLink switch enables; false - AndLink switch disables
     */
    public static boolean isAndLinkEnabled() {
        return personalized;
    }

    public static void setPersonalized(boolean personalized) {
        AndLinkDeviceManager.personalized = personalized;
    }

    /**
     * Pick out hub list from device information from the server.
     */
    private void pickHubs(List<AndLinkDeviceInfo> devices) {
        if (devices == null) {
            Logger.debug("AndLinkDeviceManager", "pick out hub list failed");
        } else {
            // Locks the hubs list itself, as the readers below do.
            synchronized (hubs) {
                hubs.clear();

                // Pick out hub list from the devices by device type id and save it into the cache.
                for (AndLinkDeviceInfo device : devices) {
                    String deviceTypeId = device.getDeviceTypeId();

                    if (!TextUtils.isEmpty(deviceTypeId)
                            && (deviceTypeId.equalsIgnoreCase("d107cd4bbb9c11e68b820050569d3255")
                            || deviceTypeId.equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))) {
                        hubs.add(device);
                    }
                }
            }
        }
    }

    /**
     * Check whether hub list has items or not.
     *
     * @return true - hub list has items; false hub list is empty
     */
    public boolean hasHubs() {
        synchronized (hubs) {
            if (hubs == null || hubs.isEmpty()) {
                return false;
            } else {
                Logger.debug("AndLinkDeviceManager",
                        String.format("hub size=[%s]", hubs.size()));
                return true;
            }
        }
    }

    /**
     * Check whether hub list has the specified hub or not.
     *
     * @param hubId the device id of hub
     * @return true - hub list has the specified hub; false - hub list hasn't the specified hub
     */
    public boolean hasHubWithId(String hubId) {
        synchronized (hubs) {
            if (hubs != null && !hubs.isEmpty()) {
                for (AndLinkDeviceInfo device : hubs) {
                    // A hub with a null device id throws here.
                    if (device.getDeviceId().equalsIgnoreCase(hubId)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Fetch top-end device in hub list.
     *
     * @return top-end device not bound to another device
     */
    public AndLinkDeviceInfo getTopEndDevice() {
        synchronized (hubs) {
            if (hubs != null && !hubs.isEmpty()) {
                for (AndLinkDeviceInfo device : hubs) {
                    // A hub without a bound device id counts as the top-end device; the first such
                    // hub is returned.
                    if (TextUtils.isEmpty(device.getBindDeviceId())) { // the top-end device has no bound device id
                        Logger.debug("AndLinkDeviceManager",
                                String.format("query top-end device, hub mac=[%s]", device.getMac()));
                        return device;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    public List<AndLinkDeviceInfo> getHubs() {
        return hubs;
    }

    /**
     * Remove the specific hub from hub list by hub id.
     *
     * @param hubId the hub id of to-be-removed hub
     */
    public void removeHub(String hubId) {
        if (TextUtils.isEmpty(hubId)) {
            Logger.debug("AndLinkDeviceManager", "removeHub, hub id is null");
            return;
        }
        synchronized (hubs) {
            for (int i = 0; i < hubs.size(); i++) {
                if (hubId.equalsIgnoreCase(hubs.get(i).getDeviceId())) {
                    // Removes only the first match, which is safe because the method returns right
                    // after removing.
                    hubs.remove(i);
                    Logger.debug("AndLinkDeviceManager",
                            String.format("removeHub, hub id is:%s", hubId));

                    return;
                }
            }
        }
    }

    /**
     * Remove the specific device id from the valid device cache
     */
    public void removeValidDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug("AndLinkDeviceManager", "removeValidDevice, device id is null");
            return;
        }
        // Locks the manager, as the refresh that rewrites the list does.
        synchronized (this) {
            for (int i = 0; i < validDevices.size(); i++) {
                if (deviceId.equalsIgnoreCase(validDevices.get(i).getDeviceId())) {
                    validDevices.remove(i);
                    Logger.debug("AndLinkDeviceManager",
                            String.format("removeValidDevice, device id is:%s", deviceId));

                    return;
                }
            }
        }
    }
}
