/*
 * Receives the id and name of the row picked in DeviceListDialog.
 */
package com.arcsoft.privarex;

public interface DeviceSelectListener {
    void onDeviceSelected(String devId, String devName);
}
