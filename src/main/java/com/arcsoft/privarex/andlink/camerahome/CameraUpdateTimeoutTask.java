/*
 * Runnable posted when a download fails. It reports to handleUpdateResult as an error with code
 * -1, which matches neither of the special codes there.
 */
package com.arcsoft.privarex.andlink.camerahome;

class CameraUpdateTimeoutTask implements Runnable {
    final CameraUpdateListener owner;
    final String deviceId;

    CameraUpdateTimeoutTask(CameraUpdateListener parent, String id) {
        owner = parent;
        deviceId = id;
    }

    @Override
    public void run() {
        owner.handleUpdateResult(deviceId, true, -1);
    }
}
