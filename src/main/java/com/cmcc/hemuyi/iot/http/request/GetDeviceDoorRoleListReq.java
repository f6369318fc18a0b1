/*
 * Builds a "getDeviceDoorRoleList" request for one device and role type, boxing the int role type
 * into the Integer payload field and attaching the session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetDeviceDoorRoleListReq extends AndLinkBaseRequest {

    public GetDeviceDoorRoleInfo parameters = new GetDeviceDoorRoleInfo();


    public GetDeviceDoorRoleListReq(String deviceId, int roleType){
        parameters.deviceId = deviceId;
        parameters.roleType = roleType;
        setServiceAndMethod("getDeviceDoorRoleList","invoke");
    }

    public class GetDeviceDoorRoleInfo{
        public String deviceId;
        public Integer roleType;
    }

}
