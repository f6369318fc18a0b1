/*
 * Builds a sortSceneService request that carries an ordered list of scene ids.
 */
package com.cmcc.hemuyi.iot.http.request;

import java.util.ArrayList;
import java.util.List;

public class SortSceneReq extends AndLinkBaseRequest {

    public SortSceneInfo parameters = new SortSceneInfo();

    public SortSceneReq(List<String> sceneIds){
        // Copies the ids into a new list so later changes to the caller's list don't alter the
        // request; a null argument throws a NullPointerException at addAll.
        parameters.sceneIds = new ArrayList<>();
        parameters.sceneIds.addAll(sceneIds);
        super.setServiceAndMethod("sortSceneService", "invoke");
    }

    public class SortSceneInfo{
        List<String> sceneIds;
    }
}
