/*
 * Builds the request that sends one discover id to the getDiscoverAmountsService service with
 * method invoke, held in the parameters object.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryDiscoveryInfoReq extends AndLinkBaseRequest {

    public DiscoveryInfo parameters = new DiscoveryInfo();

    public QueryDiscoveryInfoReq(String discoverId){
        parameters.discoverId = discoverId;
        setServiceAndMethod("getDiscoverAmountsService", "invoke");
    }

    public class DiscoveryInfo {
        public String discoverId;
    }
}
