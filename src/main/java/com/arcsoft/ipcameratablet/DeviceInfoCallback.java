/*
 * Callback that gets the device info a DeviceInfoLoader fetched, along with the loader itself.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.esd.DeviceInfo;

public interface DeviceInfoCallback {
    void onDeviceInfoLoaded(DeviceInfoLoader loader, DeviceInfo info);
}
