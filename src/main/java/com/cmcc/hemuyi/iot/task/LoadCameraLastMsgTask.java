/*
 * Queries the last message for each camera in a list of message items on a background thread, and
 * caches the parsed event per device in CameraLastEventManager's event map. doInBackground walks
 * its own copy of the list. For each camera it calls queryLastMessage with the camera's src id,
 * the product key and the session token, and hands each successful response to parser. A static
 * isRunning flag is set when the background work starts and cleared in onPostExecute. startWork
 * checks that flag so it does not start another task while one is flagged as running.
 */
package com.cmcc.hemuyi.iot.task;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.closeli.api.ApiManager;
import com.arcsoft.closeli.api.ApiResponse;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.cmcc.hemuyi.iot.bean.CameraEventInfo;
import com.cmcc.hemuyi.iot.bean.CameraMsgItem;
import com.cmcc.hemuyi.iot.mananger.CameraLastEventManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LoadCameraLastMsgTask extends AsyncTaskBase<Void, Void, Void> {

    /**
     * Static, so it is shared by every instance of this task rather than tracked per task.
     */
    protected static boolean isRunning = false;
    ArrayList<CameraMsgItem> messageTypelist = new ArrayList();

    /**
     * Copies the caller's items into this task's own list, so later changes to the passed list do
     * not alter what the background loop iterates.
     */
    public LoadCameraLastMsgTask(ArrayList<CameraMsgItem> list) {
        messageTypelist.clear();
        messageTypelist.addAll(list);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        isRunning = true;
        synchronized (messageTypelist) {
            for (CameraMsgItem item : messageTypelist) {
                // Items without camera info are skipped; the remaining cameras are queried one
                // after another on this thread.
                if (item.getCameraInfo() != null) {
                    String deviceId = item.getCameraInfo().getSrcId();
                    String appId = AppConfig.DefaultVideoSize.getProductKey();
                    String token = UserSession.getToken();
                    ApiResponse resultInfo = ApiManager.getInstance().getApi().queryLastMessage(deviceId, appId, token);
                    // Only a response code of 0 is parsed; any other code leaves that camera's
                    // cached event unchanged.
                    if (resultInfo.code == 0) {
                        parser(resultInfo);
                    }

                }
            }
        }
        return null;
    }

    /**
     * Expects data to be a JSON array of device objects. A missing deviceId or downloadServer
     * falls back to an empty string. A device is cached only when its events array has exactly one
     * entry, so an empty or two-entry array is ignored.
     */
    public void parser(ApiResponse resultInfo) {
        if (resultInfo == null || TextUtils.isEmpty(resultInfo.data)) {
            return;
        }
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(resultInfo.data);
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject deviceJson = jsonArray.getJSONObject(i);
                    String deviceId = "";
                    String pushServer = "";
                    if (deviceJson.has("deviceId")) {
                        deviceId = deviceJson.getString("deviceId");
                    }
                    if (deviceJson.has("downloadServer")) {
                        pushServer = deviceJson.getString("downloadServer");
                    }

                    if (deviceJson.has("events")) {
                        JSONArray eventJson = deviceJson.getJSONArray("events");
                        if (eventJson != null && eventJson.length() == 1) {
                            Gson gson = new Gson();
                            JSONObject lastMsg = eventJson.getJSONObject(0);
                            String resultStr = !(lastMsg instanceof JSONObject) ? lastMsg.toString() : NBSJSONObjectInstrumentation.toString(lastMsg);
                            CameraEventInfo eventInfo = !(gson instanceof Gson) ? gson.fromJson(resultStr, CameraEventInfo.class) : NBSGsonInstrumentation.fromJson(gson, resultStr, CameraEventInfo.class);
                            eventInfo.setDownloadServer(pushServer);
                            eventInfo.setDeviceId(deviceId);
                            // Keyed by the device id, so a later response for the same device
                            // replaces the earlier event.
                            CameraLastEventManager.getInstance().getmEventMap().put(deviceId, eventInfo);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the rest of the array from being read; devices parsed before
            // it stay cached.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        isRunning = false;
        super.onPostExecute(aVoid);
    }

    /**
     * Checks the shared flag, so a call made while another task is flagged running does nothing
     * and this instance's list is never queried.
     */
    public void startWork() {
        if (!isRunning) {
            execute();
        }
    }
}
