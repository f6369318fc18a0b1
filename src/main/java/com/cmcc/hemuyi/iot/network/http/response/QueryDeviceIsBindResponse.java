/*
 * Holds the bind-status flag, which AddNetworkPresenter passes to the view unchanged.
 */
package com.cmcc.hemuyi.iot.network.http.response;

public class QueryDeviceIsBindResponse {

    public String flag;
}
