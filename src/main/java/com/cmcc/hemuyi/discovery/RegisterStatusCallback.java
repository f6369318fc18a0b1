/*
 * Receives a device's server registration status from DeviceStatusQuery on the main thread.
 */
package com.cmcc.hemuyi.discovery;

import com.cmcc.hemuyi.andlink.bean.AndLinkDeviceRegisterStatus;

public interface RegisterStatusCallback {
    void onStatusResult(AndLinkDeviceRegisterStatus status);
}
