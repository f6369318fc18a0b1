/*
 * Builds a discovery request for one id, picking the service from type.
 */
package com.cmcc.hemuyi.iot.http.request;

public class DiscoveryOperatorReq extends AndLinkBaseRequest {

    public DiscoveryOpeartorInfo parameters = new DiscoveryOpeartorInfo();


    public DiscoveryOperatorReq(String id,int type){
        parameters.id = id;


        // 0, 1 and 2 pick the read, thumb-up and shared services; any other type sets no service,
        // method or token, so they stay null.
        if(type ==0){
            setServiceAndMethod("discoverReadAmount","invoke");
        }else if(type == 1){
            setServiceAndMethod("discoverThumbUpAmount","invoke");
        }else if(type == 2){
            setServiceAndMethod("discoverSharedAmount","invoke");
        }

    }

    public class DiscoveryOpeartorInfo {


        public String id;
    }

}
