/*
 * Runs on a worker thread when a delete message arrives while the activity's serial number is
 * empty. It fetches the device list and compares each entry with the activity's own serial number.
 * If nothing matches, it marks the activity destroyed, broadcasts a delete-camera intent with the
 * serial number and a true result flag, and then finishes.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

class Player1Activity$12$2 implements Runnable {
    final Player1Activity$12 callback;
    final String deviceId;

    Player1Activity$12$2(Player1Activity$12 player1Activity$12, String str) {
        this.callback = player1Activity$12;
        this.deviceId = str;
    }

    @Override
    public void run() {
        try {
            LinkedHashMap<String, DeviceInfo> deviceInfoList = PurchaseManager.getDeviceInfoList(true);
            // A null list ends the check silently.
            if (deviceInfoList == null) {
                return;
            }
            for (DeviceInfo deviceInfo : deviceInfoList.values()) {
                // The comparison uses the activity's serial number, not deviceId; deviceId is only
                // written to the log.
                if (this.callback.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(deviceInfo.sDeviceID)) {
                    Logger.info("Player1Activity", "current device still exist on cloud: " + this.callback.activity.cameraInfo.getAddress());
                    return;
                }
            }
            // destroyed is checked before it is set, so the broadcast and finish happen at most
            // once from this path.
            if (!this.callback.activity.destroyed) {
                this.callback.activity.destroyed = true;
                this.callback.activity.keepProgress = false;
                Logger.info("Player1Activity", "remove camera by xmpp message: " + this.deviceId);
                // The broadcast is sent before finish(), so it carries the serial number while
                // cameraInfo is still reachable.
                Intent intent = new Intent("com.cmcc.hemuyi.DeleteCamera");
                intent.putExtra("com.cmcc.hemuyi.src", this.callback.activity.cameraInfo.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.ConfigResult", true);
                this.callback.activity.sendBroadcast(intent);
                this.callback.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
