/*
 * Builds a request for the "getAutoTemplateInfoService" service, copying device id, device model
 * id and automation template id into parameters before setting service, method and session token
 * through the base class.
 */
package com.cmcc.hemuyi.iot.http.request;

public class AutomateTemplateReq extends AndLinkBaseRequest {

    public AutomateModelInfo parameters = new AutomateModelInfo();



    public AutomateTemplateReq(String deviceId,String deviceModelId,String autoTemplateId){
        parameters.deviceId = deviceId;
        parameters.deviceModelId = deviceModelId;
        parameters.autoTemplateId = autoTemplateId;
        super.setServiceAndMethod("getAutoTemplateInfoService","invoke");

    }

    public class AutomateModelInfo{

        public String deviceId;
        public String deviceModelId;
        public String autoTemplateId;

    }

}
