/*
 * Builds the request that sends one discover id to the discoverInformationShare service, held in
 * the parameters object.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryDiscoverySimpleInfoReq extends AndLinkBaseRequest {
    public DiscoveryInfo parameters = new DiscoveryInfo();

    public QueryDiscoverySimpleInfoReq(String discoverId) {
        parameters.discoverId = discoverId;
        setServiceAndMethod("discoverInformationShare", "invoke");
    }

    public class DiscoveryInfo {
        public String discoverId;
    }
}
