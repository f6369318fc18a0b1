/*
 * Receives the DeviceInfo that DvrPlanChecker looked up, called on the checker's own worker thread
 * rather than the UI thread.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.DeviceInfo;

public interface DeviceInfoCallback {
    /**
     * Invoked when the device info lookup ends without being canceled.
     *
     * This callback is invoked even if device info is null.
     *
     * @param info the retrieved device info, may be null.
     */
    void onDeviceInfo(DeviceInfo info);
}
