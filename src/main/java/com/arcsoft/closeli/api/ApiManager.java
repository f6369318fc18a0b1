package com.arcsoft.closeli.api;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera cloud queries that answer in JSON, made through the cloud SDK's timeline API for the
 * signed-in account (the app id and token the callers pass are the session's own).
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public ApiManager getApi() {
        return this;
    }

    /**
     * The camera's newest event: data is [{"deviceId", "downloadServer", "events": [one event
     * with eventId, eventType, startTime]}], events empty when the camera has none.
     */
    public ApiResponse queryLastMessage(String deviceId, String appId, String token) {
        CameraInfo camera = CameraManager.getInstance().getCameraInfo(deviceId);
        if (camera == null) {
            return new ApiResponse(-1, null);
        }
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        in.szDeviveID = deviceId;
        in.llPageSize = 1;
        LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
        int ret = LecamCloudAPI.getInstance().getTimelineEventListV1(in, out, camera.getServerUrl());
        if (ret != 0) {
            return new ApiResponse(ret, null);
        }
        try {
            JSONArray events = new JSONArray();
            if (out.eventInfo != null && out.eventInfo.length > 0) {
                LecamCloudDef.EventInfo e = out.eventInfo[0];
                events.put(new JSONObject().put("eventId", e.szEventId)
                        .put("eventType", Integer.parseInt(e.szType))
                        .put("startTime", String.valueOf(e.llStartTime)));
            }
            JSONObject device = new JSONObject().put("deviceId", deviceId)
                    .put("downloadServer", out.szDownloadServer).put("events", events);
            return new ApiResponse(0, new JSONArray().put(device).toString());
        } catch (JSONException | NumberFormatException e) {
            return new ApiResponse(-1, null);
        }
    }
}
