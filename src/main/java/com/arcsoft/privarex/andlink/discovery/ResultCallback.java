/*
 * Receives each loaded list separately; DeviceLoader implements it to pair camera and device
 * results.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

public interface ResultCallback {
    public void onCamerasLoaded(List<CameraInfo> cameras);
    public void onDevicesLoaded(List<AndLinkDeviceInfo> devices);
}
