/*
 * Holds one field: the returned list of Network entries.
 */
package com.cmcc.hemuyi.iot.network.http.response;

import com.cmcc.hemuyi.iot.network.bean.Network;

import java.util.List;

public class QueryDevListResponse {

    public List<Network> networks;

}
