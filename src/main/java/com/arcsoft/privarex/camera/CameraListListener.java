/*
 * Callbacks for camera list events; only onCameraListChanged is abstract, and the others default
 * to doing nothing. CameraManager passes its live list to it.
 */
package com.arcsoft.privarex.camera;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

public interface CameraListListener {
    public void onCameraListChanged(ArrayList<CameraInfo> cameras);

    default void onCameraRemove() {
    }

    default void onCameraPwdChange(String deviceId) {
    }

    default void onCameraNameChange(String deviceId) {
    }

    default void onCameraSyncRequest(boolean pending) {
    }
}
