/*
 * Builds a device-control call: serial number, operation type and operation parameter go into the
 * parameters object, and the service is set to nmsDeviceControl with method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class DeviceControlRequest extends AndLinkBaseRequest {

    public DeviceControlParam parameters;

    public DeviceControlRequest(String sn ,String operationType ,String operationPara) {
        this.parameters = new DeviceControlParam(sn,operationType, operationPara);
        this.setServiceAndMethod("nmsDeviceControl","invoke");
    }

    public class DeviceControlParam {
        public String sn;
        public String operationType;
        public String operationPara;

        /**
         * The type and para arguments fill operationType and operationPara unchanged, with no
         * check for null or empty values.
         */
        public DeviceControlParam(String sn, String type, String para) {
            this.sn = sn;
            this.operationType = type;
            this.operationPara = para;
        }
    }
}
