/*
 * Receives bridge messages from the device upgrade page and closes the activity when the page asks
 * for it.
 */
package com.arcsoft.privarex.andlink.activity;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceUpgradeJsHandler extends DefaultHandler {

    final AndLinkDeviceUpgradeActivity activity;

    DeviceUpgradeJsHandler(AndLinkDeviceUpgradeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        Logger.debug(AndLinkDeviceUpgradeActivity.TAG, "data = " + data);
        try {
            // Empty data is ignored and malformed JSON is caught below and only printed. Only an
            // action of exactly "closeWebview" (case-sensitive) finishes the activity; a missing
            // action reads as an empty string and does nothing.
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                String action = json.optString("action");
                if (action.equals("closeWebview")) {
                    activity.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
