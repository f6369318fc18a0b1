/*
 * Handles a camera coming online. If the camera is cached, it is marked enabled, thumbnail
 * requests are made and the page refreshes. When bindPhonePending is set, a further refresh is
 * posted, plus a background task if camera groups are supported. If the camera is not cached, the
 * message is only acted on while bindPhonePending is set; otherwise it is logged and dropped.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

class FirstCameraNetStatusMessageHandler implements Runnable {
    final MainTabletPage$45 owner;
    final String deviceId;

    FirstCameraNetStatusMessageHandler(MainTabletPage$45 listener, String deviceId) {
        this.owner = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        CameraInfo cameraInfo = this.owner.page.getCachedCameraInfo(this.deviceId);
        if (cameraInfo != null) {
            cameraInfo.setEnabled(true);
            // The direct thumbnail preview is skipped while timerHandler still has a pending
            // message with what 9, so it does not overlap that scheduled work.
            if (!this.owner.page.timerHandler.hasMessages(9)) {
                cameraInfo.requestThumbnailPreview(this.owner.page.activity);
            }
            if (this.owner.page.previewManager != null) {
                this.owner.page.previewManager.requestThumbnailToFile(cameraInfo, cameraInfo.getThumbnailUrl());
            }
            this.owner.page.requestRefresh();
            if (cameraInfo.isActivated()) {
            }
            // An online camera has its motion detection flag cleared. The add-camera broadcast
            // sets this flag on cameras that were offline when added.
            if (cameraInfo.isMotionDetection()) {
                cameraInfo.setMotionDetection(false);
            }
            // Even for a camera already in the cache, a pending bind triggers a posted refresh, so
            // the update is applied once the camera is reachable.
            if (this.owner.page.bindPhonePending) {
                Logger.info("MainTabletPage", "process update message because camera is now online");
                this.owner.page.postRefresh();
                if (AppConfig.supportCameraGroup) {
                    this.owner.page.runBackgroundTask();
                    return;
                }
                return;
            }
            return;
        } else if (this.owner.page.bindPhonePending) {
            Logger.info("MainTabletPage", "process add message because camera is now online");
            this.owner.page.postRefresh();
            if (AppConfig.supportCameraGroup) {
                this.owner.page.runBackgroundTask();
                return;
            }
            return;
        } else {
            Logger.info("MainTabletPage", "camera online message is skipped, still getting camera list");
            return;
        }
    }
}
