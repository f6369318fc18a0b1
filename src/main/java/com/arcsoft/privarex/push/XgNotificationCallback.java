/*
 * Turns each push notification into a flat string map and hands it to the PushCallback given at
 * construction.
 */
package com.arcsoft.privarex.push;

import android.util.Log;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class XgNotificationCallback implements XGPushNotifactionCallback {
    private final PushCallback callback;

    XgNotificationCallback(PushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleNotify(XGNotifaction xgNotifaction) {
        Log.i("XGPBaseManager", "处理信鸽通知：" + xgNotifaction);
        String content = xgNotifaction.getCustomContent();

        Map<String, String> params = new HashMap<String, String>();

        // Message and title go in first; if the custom content is not valid JSON, the map is
        // handed on with them alone.
        params.put("com.arcsoft.privarex.xgpushsdk.msg", xgNotifaction.getContent());
        params.put("com.arcsoft.privarex.xgpushsdk.title", xgNotifaction.getTitle());
        JSONObject jsonData = null;
        try {
            // Custom content that does not parse as a JSON object throws JSONException here, so
            // none of the three optional keys are added.
            jsonData = new JSONObject(content);

            // Each optional key is copied only when it is present, and getString converts
            // non-string values to text, so an entry such as "DeviceID": 42 is stored as "42".
            if (jsonData.has("msgDateTime")) {
                params.put("com.arcsoft.privarex.xgpushsdk.date", jsonData.getString("msgDateTime"));
            }

            if (jsonData.has("unifiedId")) {
                params.put("com.arcsoft.privarex.xgpushsdk.unifiedid", jsonData.getString("unifiedId"));
            }

            if (jsonData.has("DeviceID")) {
                params.put("com.arcsoft.privarex.xgpushsdk.deviceid", jsonData.getString("DeviceID"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call happens in every case, including after a parse failure, so the map always
        // holds the msg and title keys with whatever values the notification returned.
        callback.onNotification(params);
    }


}
