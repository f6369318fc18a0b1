/*
 * Read-only page of devices; the list is null when the answer carries none.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;

import java.util.List;

/** A page of the user's devices. */
public class QueryDeviceList4PageRsp {
    private List<AndLinkDeviceBean> devices;

    public List<AndLinkDeviceBean> getDevices() {
        return devices;
    }
}
