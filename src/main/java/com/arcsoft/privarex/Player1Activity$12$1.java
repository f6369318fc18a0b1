/*
 * Runs on a worker thread after a delete message names this camera's serial number. It fetches the
 * device list and looks for that id. If the id is still listed, the player stays open; if it is
 * gone, the activity is marked destroyed and finished.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

class Player1Activity$12$1 implements Runnable {
    final Player1Activity$12 callback;
    final String deviceId;

    Player1Activity$12$1(Player1Activity$12 player1Activity$12, String str) {
        this.callback = player1Activity$12;
        this.deviceId = str;
    }

    @Override
    public void run() {
        try {
            LinkedHashMap<String, DeviceInfo> deviceInfoList = PurchaseManager.getDeviceInfoList(true);
            // A null list means nothing happens at all, with no log and no finish.
            if (deviceInfoList != null) {
                for (DeviceInfo deviceInfo : deviceInfoList.values()) {
                    // The match ignores case, and the first match returns at once, so the camera
                    // keeps playing.
                    if (this.deviceId.equalsIgnoreCase(deviceInfo.sDeviceID)) {
                        Logger.info("Player1Activity", String.format("target device still exist on cloud: %s, %s", new Object[]{this.callback.activity.cameraInfo.getAddress(), this.deviceId}));
                        return;
                    }
                }
                Logger.info("Player1Activity", String.format("target device do not exist on cloud: %s, %s", new Object[]{this.callback.activity.cameraInfo.getAddress(), this.deviceId}));
                // Checking destroyed before setting it means the activity is finished only once,
                // even if another path has already closed it.
                if (!this.callback.activity.destroyed) {
                    this.callback.activity.destroyed = true;
                    this.callback.activity.keepProgress = false;
                    Logger.info("Player1Activity", "remove camera by xmpp message: " + this.deviceId);
                    this.callback.activity.finish();
                }
            }
        } catch (Exception e) {
            Logger.error("Player1Activity", "process device list occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
