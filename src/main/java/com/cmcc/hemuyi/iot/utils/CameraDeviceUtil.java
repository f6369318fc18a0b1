/*
 * Looks up online AndLink devices by id, matching ids case-insensitively, to tell whether a device
 * is a camera, to fetch its AndLinkDeviceInfo, or to resolve its CameraInfo. Each method holds a
 * lock on the deviceId argument while it reads the device managers.
 */
package com.cmcc.hemuyi.iot.utils;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.Iterator;
import java.util.List;

public class CameraDeviceUtil {

    public static boolean isCamera(String deviceId) {
        synchronized (deviceId) {
            List<AndLinkDeviceInfo> deviceInfos = AndLinkDeviceManager.getInstance().getOnlineDevices();
            if (deviceInfos != null && !deviceInfos.isEmpty()) {
                Iterator<AndLinkDeviceInfo> it = deviceInfos.iterator();
                while (it.hasNext()) {
                    AndLinkDeviceInfo tmpInfo = it.next();
                    if (tmpInfo.getDeviceId().equalsIgnoreCase(deviceId)) {
                        // A device counts as a camera only when its type id equals this fixed
                        // value. A matching id with another type keeps the search going, and no
                        // match returns false.
                        if (tmpInfo.getDeviceTypeId().equals("d0cde6a5bb9c11e68b820050569d3255")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }


    public static CameraInfo getCameraInfoByDevId(String deviceId) {
        synchronized (deviceId) {
            // Maps the device id to its src id through AndLinkDeviceManager, then resolves that id
            // with CameraManager.
            String cameraId = AndLinkDeviceManager.getInstance().getSrcIdByDeviceId(deviceId);
            CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(cameraId);
            return cameraInfo;
        }
    }

    /**
     * Returns the first online device whose id matches, or null when none matches or the online
     * list is null or empty.
     */
    public static AndLinkDeviceInfo getAndLinkDeviceInfoById(String deviceId) {
        synchronized (deviceId) {
            List<AndLinkDeviceInfo> deviceInfos = AndLinkDeviceManager.getInstance().getOnlineDevices();
            if (deviceInfos != null && !deviceInfos.isEmpty()) {
                Iterator<AndLinkDeviceInfo> it = deviceInfos.iterator();
                while (it.hasNext()) {
                    AndLinkDeviceInfo tmpInfo = it.next();
                    if (tmpInfo.getDeviceId().equalsIgnoreCase(deviceId)) {
                        return tmpInfo;
                    }
                }
            }
            return null;
        }
    }
}
