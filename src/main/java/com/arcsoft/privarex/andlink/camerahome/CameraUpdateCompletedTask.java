/*
 * Runnable posted when a download completes. It calls setUpdateCompleted for its device id with
 * reportRequired set to true.
 */
package com.arcsoft.privarex.andlink.camerahome;

class CameraUpdateCompletedTask implements Runnable {
    final CameraUpdateListener owner;
    final String deviceId;

    CameraUpdateCompletedTask(CameraUpdateListener parent, String id) {
        owner = parent;
        deviceId = id;
    }

    @Override
    public void run() {
        owner.setUpdateCompleted(deviceId, true);
    }
}
