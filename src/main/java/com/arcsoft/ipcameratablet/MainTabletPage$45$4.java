/*
 * Runnable that refreshes one cached camera from server device info.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;

/**
 * DVR expired or upgraded for a camera: its device info is fetched again from the server and
 * copied onto the cached camera, then the grid is redrawn.
 */
class MainTabletPage$45$4 implements Runnable {
    final MainTabletPage$45 owner;
    final String cameraId;

    MainTabletPage$45$4(MainTabletPage$45 owner, String cameraId) {
        this.owner = owner;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        // A camera no longer in the cache is skipped without any server request.
        CameraInfo camera = this.owner.page.getCachedCameraInfo(this.cameraId);
        if (camera != null) {
            // The fetch runs synchronously inside run, so this runnable holds its thread until the
            // server answers.
            CameraInfo item = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(this.cameraId, true));
            // A null conversion result leaves the cached camera as it was, and the grid is not
            // redrawn.
            if (item != null) {
                camera.copyFrom(item);
                this.owner.page.requestRefresh();
            }
        }
    }
}
