/*
 * Handles bridge messages from the sensor details page: a click on an event opens live playback
 * for the matching device at the event time, and a refresh-done message stops the pull-to-refresh
 * spinner.
 */
package com.arcsoft.privarex.andlink.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

class SensorDetailsJsHandler implements BridgeHandler {

    final AndLinkSensorDetailsActivity activity;

    SensorDetailsJsHandler(AndLinkSensorDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.info("SensorDetailsActivity", "data = " + data);
        try {
            // Any non-empty message that parses as JSON marks the page ready, whatever its action;
            // empty or malformed data leaves pageReady unchanged.
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                String action = json.optString("action");
                // Action names are compared ignoring case. Missing keys read as an empty device id
                // and an event time of 0.
                if (action.equalsIgnoreCase("msgClickToLive")){
                    String hemuDeviceId = json.optString("hemuDeviceId");
                    long eventTime = json.optLong("eventTime");
                    Intent intent = new Intent(activity, Player1Activity.class);
                    // The player gets a source id looked up from the device id, not the device id
                    // itself.
                    intent.putExtra("com.cmcc.hemuyi.src", AndLinkDeviceManager.getInstance().getSrcIdByDeviceId(hemuDeviceId));
                    intent.putExtra("com.cmcc.hemuyi.EventStartTime", eventTime);
                    activity.startActivity(intent);
                }else if (action.equalsIgnoreCase("pullRefreshPageCompleted")){
                    activity.refreshLayout.setRefreshing(false);
                }
                activity.pageReady = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
