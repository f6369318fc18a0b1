/*
 * Serializable, so the activities can receive it as the "device" extra. The xUtils annotations map
 * four columns to the "network" table, with deviceId as the primary key. deviceTypeId and online
 * have getters only, while id and name can also be set.
 */
package com.cmcc.hemuyi.iot.network.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A network device of the user (type "2" Wi-Fi extender, "3" panel AP), as the device list gives
 * it and the local database keeps it; online "0" is online. Strength and the linked devices come
 * from the device's details and are not stored.
 */
@Table(name = "network")
public class Network implements Serializable {

    @Column(name = "deviceId", isId = true)
    private String deviceId;
    @Column(name = "deviceName")
    private String deviceName;
    @Column(name = "deviceTypeId")
    private String deviceTypeId;
    @Column(name = "online")
    private String online;

    private String strength;
    private List<LinkedDevice> linkedDevices;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getOnline() {
        return online;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public List<LinkedDevice> getLinkedDevices() {
        return linkedDevices;
    }

    public void setLinkedDevices(List<LinkedDevice> linkedDevices) {
        this.linkedDevices = linkedDevices;
    }
}
