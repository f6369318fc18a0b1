/*
 * Sends one device id to service nmsQueryDeviceIsUpgrade with method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class QueryDevIsUpgradeRequest extends AndLinkBaseRequest {

    public QueryDevIsUpgradeParam parameters;

    public QueryDevIsUpgradeRequest(String deviceId) {
        this.parameters = new QueryDevIsUpgradeParam(deviceId);
        this.setServiceAndMethod("nmsQueryDeviceIsUpgrade","invoke");
    }

    public class QueryDevIsUpgradeParam {

        public String deviceId;

        /**
         * The device id is stored as given, with no check for null or empty.
         */
        public QueryDevIsUpgradeParam(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
