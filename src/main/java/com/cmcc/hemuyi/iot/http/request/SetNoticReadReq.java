/*
 * Builds a setNoticReadService request that identifies a notice by its id, its device and its
 * type.
 */
package com.cmcc.hemuyi.iot.http.request;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class SetNoticReadReq extends AndLinkBaseRequest {

    public SetNoticReadInfo parameters = new SetNoticReadInfo();

    public SetNoticReadReq(String noticeId,String deviceId, int noticeType) {
        parameters.noticeId = noticeId;
        parameters.deviceId = deviceId;
        parameters.noticeType = noticeType;
        setServiceAndMethod("setNoticReadService", "invoke");
    }

    /**
     * These fields are package-private, so code outside this package cannot set them directly;
     * within this class, only the constructor assigns them.
     */
    public class SetNoticReadInfo {
        String deviceId;
        String noticeId;
        Integer noticeType;
        ArrayList<String> sysmsgIds;
    }
}
