/*
 * Builds a rename call for a device linked under a parent, identified by its MAC and the parent's
 * serial number, using service nmsEditLinkedDeviceName.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class UpdateLinkedDevNameRequest extends AndLinkBaseRequest {
    public UpdateLinkedDeviceNameParam parameters;

    public UpdateLinkedDevNameRequest(String name,String mac,String parentSn) {
        this.parameters = new UpdateLinkedDeviceNameParam(name,mac,parentSn);
        this.setServiceAndMethod("nmsEditLinkedDeviceName","invoke");
    }

    public class UpdateLinkedDeviceNameParam {

        public String mac;
        public String name;
        /**
         * The field keeps its underscore name, unlike the camel-case parentSn argument that fills
         * it.
         */
        public String parent_sn;

        private UpdateLinkedDeviceNameParam(String name, String mac, String parentSn) {
            this.mac = mac;
            this.name = name;
            this.parent_sn = parentSn;
        }
    }
}
