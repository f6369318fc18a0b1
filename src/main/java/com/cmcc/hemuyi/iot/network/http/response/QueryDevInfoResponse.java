/*
 * Holds a device's strength value and the list of devices linked to it.
 */
package com.cmcc.hemuyi.iot.network.http.response;

import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;

import java.util.List;

public class QueryDevInfoResponse {

    public String strength;
    public List<LinkedDevice> linkedDevices;

}
