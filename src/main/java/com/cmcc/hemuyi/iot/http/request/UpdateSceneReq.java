/*
 * Builds an add-or-update scene request: the flag given at construction picks addSceneService or
 * updateSceneService once, for good.
 */
package com.cmcc.hemuyi.iot.http.request;

import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

public class UpdateSceneReq extends AndLinkBaseRequest {


    public UpdateSceneReq(boolean isadd) {
        this.isadd = isadd;
        if (isadd) {
            super.setServiceAndMethod("addSceneService", "invoke");
        } else {
            super.setServiceAndMethod("updateSceneService", "invoke");
        }
    }

    /**
     * Stays null until setParameters is called, so the scene bean must be attached before the
     * request is sent.
     */
    public AndLinkSceneBean parameters;
    public transient boolean isadd;

    public AndLinkSceneBean getParameters() {
        return parameters;
    }

    public void setParameters(AndLinkSceneBean parameters) {
        this.parameters = parameters;
    }
}
