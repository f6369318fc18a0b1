/*
 * Builds a querySceneService request. The no-argument constructor leaves sceneId null, and the
 * other constructor sets it to the given id.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QuerySceneReq extends AndLinkBaseRequest {
    public SceneInfo parameters = new SceneInfo();

    public QuerySceneReq() {
        super.setServiceAndMethod("querySceneService", "invoke");
    }

    public QuerySceneReq(String sceneId) {
        parameters.sceneId = sceneId;
        super.setServiceAndMethod("querySceneService", "invoke");
    }

    public class SceneInfo {
        public String sceneId;
    }
}
