package com.cmcc.hemuyi.discovery;

import android.text.TextUtils;

import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkDeviceRegisterStatus;

/**
 * Queries the server for one device's registration status; meant to run on a background executor.
 * The result goes to the callback on the main thread.
 */
public class DeviceStatusQuery implements Runnable {
    final DeviceConnectingFragment owner;
    private String deviceId;
    private RegisterStatusCallback callback;
    public DeviceStatusQuery(DeviceConnectingFragment fragment, String deviceId,
            RegisterStatusCallback callback){
        this.owner = fragment;
        this.deviceId = deviceId;
        this.callback = callback;
    }
    @Override
    public void run() {
        // An empty device id means no query runs and the callback is never called; a failed query
        // (no status) calls it neither.
        if(!TextUtils.isEmpty(this.deviceId)){
            final AndLinkDeviceRegisterStatus status = AndLinkManager.queryDeviceRegisterStatus(deviceId);
            if(this.callback != null && status != null){
                // Delivered on the main thread, where the fragment's list is read and changed.
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStatusResult(status);
                    }
                });
            }
        }
    }

}
