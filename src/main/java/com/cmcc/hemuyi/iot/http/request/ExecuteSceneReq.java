/*
 * Builds an "executeSceneService" request from a scene id and an onoff flag, filled through the
 * payload's setters; the int onoff is boxed to Integer, so it is not null after this constructor.
 */
package com.cmcc.hemuyi.iot.http.request;

public class ExecuteSceneReq extends AndLinkBaseRequest {

    public ExecuteSceneInfo parameters = new ExecuteSceneInfo();


    public ExecuteSceneReq(String sceneId,int onoff){
        parameters.setSceneId(sceneId);
        parameters.setOnoff(onoff);
        setServiceAndMethod("executeSceneService","invoke");
    }

   public class ExecuteSceneInfo{
        public String sceneId;

        public Integer onoff;

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public Integer getOnoff() {
            return onoff;
        }

        public void setOnoff(Integer onoff) {
            this.onoff = onoff;
        }
    }


}
