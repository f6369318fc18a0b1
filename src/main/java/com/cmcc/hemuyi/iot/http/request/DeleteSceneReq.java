/*
 * Builds a "deleteSceneService" request whose single parameter is the scene id, with the session
 * token read when the object is constructed.
 */
package com.cmcc.hemuyi.iot.http.request;

public class DeleteSceneReq extends AndLinkBaseRequest {

    public DeleteSceneInfo parameters = new DeleteSceneInfo();

    public DeleteSceneReq(String sceneId){
        parameters.sceneId = sceneId;
        setServiceAndMethod("deleteSceneService","invoke");
    }

    public class DeleteSceneInfo{
        public String sceneId;

    }

}
