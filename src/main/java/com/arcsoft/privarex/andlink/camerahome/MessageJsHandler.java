/*
 * Receives messages posted from the web page through the JS bridge, parses each one as JSON and
 * acts on the owning MessageFragment according to its "action" field. The actions it handles open
 * a camera by its serial number, launch the sensor details screen, notify the fragment's host, or
 * end the pull-to-refresh spinner. Any non-empty message that parses, recognised or not, marks the
 * fragment as needing a refresh. Malformed JSON is caught and printed, and the callback is only
 * passed on to the superclass handler.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class MessageJsHandler extends DefaultHandler {

    final MessageFragment fragment;

    MessageJsHandler(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        super.handler(data, callback);
        Logger.debug("MessageFragment", "data = " + data);
        try {
            // Null or empty data skips everything, including setting needsRefresh.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // optString returns an empty string for a missing key, so equalsIgnoreCase below
                // cannot throw on it; a missing or unknown action simply matches no branch.
                String action = jsonObject.optString("action");
                String deviceId = jsonObject.optString("deviceId");
                if (action.equalsIgnoreCase("cameraLive")) {
                    // 摄像头直播
                    CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
                    if (cameraInfo != null) {
                        Logger.debug("MessageFragment", "Camera src Id:" + cameraInfo.getSerialNumber());
                        fragment.openUrl(cameraInfo.getSerialNumber());
                    } else {
                        Logger.error("MessageFragment", "CameraInfo is null");
                    }
                } else if (action.equalsIgnoreCase("deviceDetail")) {
                    String deviceName = jsonObject.optString("deviceName");
                    Intent intent = new Intent(fragment.mContext, AndLinkSensorDetailsActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
                    intent.putExtra("com.cmcc.hemuyi.sensorName", deviceName);
                    fragment.mActivity.startActivity(intent);
                }else if(action.equalsIgnoreCase("readAllMessage")){
                    fragment.host.onDone();
                } else if (action.equalsIgnoreCase("pullRefreshPageCompleted")) {
                    // 网络下拉之后刷新完成
                    fragment.refreshLayout.setRefreshing(false);
                }
                // Set after every parsed message, including ones whose action matched no branch.
                fragment.needsRefresh = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
