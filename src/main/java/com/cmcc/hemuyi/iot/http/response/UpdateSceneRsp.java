/*
 * Only a public sceneId field, null until set; no logic.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Answer to adding or changing a scene: its id. */
public class UpdateSceneRsp {
    public String sceneId;
}
