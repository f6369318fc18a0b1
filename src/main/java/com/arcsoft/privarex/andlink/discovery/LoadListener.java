/*
 * Receives the final load result; a list not requested for the given type is null.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

public interface LoadListener {
    public void onResult(int deviceType, List<CameraInfo> cameraList, List<AndLinkDeviceInfo> deviceList);
}
