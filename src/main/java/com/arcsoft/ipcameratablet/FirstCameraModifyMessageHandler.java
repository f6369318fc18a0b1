/*
 * Handles a camera-add message for deviceId. When no camera item exists yet, the whole camera list
 * is fetched again. Otherwise only the existing cameras' status is refreshed.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;

class FirstCameraModifyMessageHandler implements Runnable {
    final MainTabletPage$45 owner;
    final String deviceId;

    FirstCameraModifyMessageHandler(MainTabletPage$45 listener, String deviceId) {
        this.owner = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // findCameraItem looks at the page's camera items, so an id the page already shows is not
        // fetched twice.
        if (this.owner.page.findCameraItem(this.deviceId) == null) {
            Logger.info("MainTabletPage", "process add message sent by xmpp");
            this.owner.page.fetchCameraList();
            return;
        }
        this.owner.page.refreshCameraStatus();
        Logger.info("MainTabletPage", "received add message sent by xmpp, but camera already exist.");
    }
}
