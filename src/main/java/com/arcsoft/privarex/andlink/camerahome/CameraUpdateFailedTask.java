/*
 * Runnable posted on a download error. It forwards the device id and the reported error code to
 * handleUpdateResult, with isError set to true.
 */
package com.arcsoft.privarex.andlink.camerahome;

class CameraUpdateFailedTask implements Runnable {
    final CameraUpdateListener owner;
    final String deviceId;
    final int errorCode;

    CameraUpdateFailedTask(CameraUpdateListener parent, String id, int code) {
        owner = parent;
        deviceId = id;
        errorCode = code;
    }

    @Override
    public void run() {
        owner.handleUpdateResult(deviceId, true, errorCode);
    }
}
