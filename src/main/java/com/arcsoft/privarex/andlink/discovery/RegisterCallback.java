/*
 * Receives the parsed reply to a register request sent by RegisterDeviceTask.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

public interface RegisterCallback {
    public void onResult(Ret_AndLinkInfo info);
}
