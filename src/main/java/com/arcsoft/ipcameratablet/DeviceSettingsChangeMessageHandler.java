/*
 * Runnable that updates the page's camera state for deviceId, taking the loosely typed value as an
 * integer status.
 */
package com.arcsoft.ipcameratablet;

class DeviceSettingsChangeMessageHandler implements Runnable {
    final MainTabletPage$45 owner;
    final String deviceId;
    final Object value;

    DeviceSettingsChangeMessageHandler(MainTabletPage$45 listener, String deviceId, Object value) {
        this.owner = listener;
        this.deviceId = deviceId;
        this.value = value;
    }

    @Override
    public void run() {
        // The value goes through its text form, so an Integer 3 or a String "3" both give status
        // 3. A null or non-numeric value makes parseInt throw NumberFormatException.
        this.owner.page.updateCameraState(this.deviceId, Integer.parseInt(String.valueOf(this.value)));
    }
}
