/*
 * Holds one row's state. The name and the chosen flag can be both read and written, itemValue can
 * only be set, and deviceId can only be read.
 */
package com.cmcc.hemuyi.iot.bean;

/**
 * One row of a choose dialog: shown name, its value, the device it belongs to and whether it is
 * chosen.
 */
public class DialogItemInfo {
    private String itemName;
    private String itemValue;
    private String deviceId;
    /**
     * Defaults to false, so a new row starts out not chosen.
     */
    private boolean choosed;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
