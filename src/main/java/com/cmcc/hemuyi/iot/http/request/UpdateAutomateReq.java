/*
 * Builds an add-or-update automate request: the constructor flag picks addAutomateService or
 * updateAutomateService, and the bean is attached later through setParameters.
 */
package com.cmcc.hemuyi.iot.http.request;

import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;

public class UpdateAutomateReq extends AndLinkBaseRequest {

    public UpdateAutomateReq(boolean isadd) {
        this.isadd = isadd;
        if (isadd) {
            super.setServiceAndMethod("addAutomateService", "invoke");
        } else {
            super.setServiceAndMethod("updateAutomateService", "invoke");
        }
    }

    public AndLinkAutomateBean parameters;
    /**
     * Marked transient so that Java serialization and Gson's default settings skip it; changing it
     * after construction does not change the chosen service.
     */
    public transient boolean isadd;

    public AndLinkAutomateBean getParameters() {
        return parameters;
    }

    public void setParameters(AndLinkAutomateBean parameters) {
        this.parameters = parameters;
    }
}
