/*
 * Builds a queryHomeSceneService request, either with no scene id or for one given scene.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryHomeSceneReq extends AndLinkBaseRequest {

    public QueryHomeSceneReq() {
        super.setServiceAndMethod("queryHomeSceneService", "invoke");
    }

    public QueryHomeSceneReq(String sceneId) {
        // The parameters field initializer below runs before any constructor body, so parameters
        // is already non-null here.
        parameters.sceneId = sceneId;
        super.setServiceAndMethod("queryHomeSceneService", "invoke");
    }

    public SceneInfo parameters = new SceneInfo();

    public class SceneInfo {
        public String sceneId;
    }
}
