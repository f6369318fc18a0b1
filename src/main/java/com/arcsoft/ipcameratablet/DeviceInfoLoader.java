/*
 * Background task that keeps asking PurchaseManager for a device's info by id, waiting 500 ms
 * after each null answer, until it gets one. It then hands the result to the optional callback in
 * the post-execute step.
 */
package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.DeviceInfo;

public class DeviceInfoLoader extends BaseAsyncTask<Void, Void, DeviceInfo> {
    
    private final String deviceId;
    private final DeviceInfoCallback callback;
    
    public DeviceInfoLoader(String deviceId, DeviceInfoCallback callback) {
        this.deviceId = deviceId;
        this.callback = callback;
    }
    
    // Polls until the device info is available or the task is cancelled.
    @Override
    protected DeviceInfo doInBackground(Void... deviceIds) {
        DeviceInfo device = null;
        do {
            device = PurchaseManager.getDeviceInfoByDid(deviceId, true);
            
            // Cancellation is checked on both sides of the sleep, so a cancel during the wait ends
            // the task without another fetch.
            if (isCancelled()) {
                return null;
            }
            if (device == null) {
                SystemClock.sleep(500l);
            }
            
            if (isCancelled()) {
                return null;
            }
        } while (device == null);
        
        return device;
    }
    
    @Override
    protected void onPostExecute(DeviceInfo device) {
        // The callback may be null, in which case the result is dropped.
        if (callback != null) {
            callback.onDeviceInfoLoaded(this, device);
        }
    }
}
