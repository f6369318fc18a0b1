/*
 * Handles a camera going offline. A cached camera is marked disabled and the page is refreshed.
 * Any pending live-viewer buffer for the device is taken out of nextLiveViewers.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.TcpBuffer;

class SecondCameraNetStatusMessageHandler implements Runnable {
    final MainTabletPage$45 owner;
    final String deviceId;

    SecondCameraNetStatusMessageHandler(MainTabletPage$45 listener, String deviceId) {
        this.owner = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        CameraInfo cameraInfo = this.owner.page.getCachedCameraInfo(this.deviceId);
        if (cameraInfo != null) {
            cameraInfo.setEnabled(false);
            this.owner.page.requestRefresh();
            // remove takes the buffer out of the map, so a later message for the same device finds
            // nothing. The buffer's audio is turned off, and an unknown device does nothing.
            TcpBuffer tcpBuffer = this.owner.page.nextLiveViewers.remove(this.deviceId);
            if (tcpBuffer != null) {
                tcpBuffer.setAudioEnabled(false);
            }
        }
    }
}
