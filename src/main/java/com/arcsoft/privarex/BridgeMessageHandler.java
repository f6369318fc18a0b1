/*
 * Handles messages sent from the web page over the JS bridge. After the default handling, the
 * payload is parsed as JSON. Only for the ChinaMobile OEM type with action "msgClick" does the
 * player bar scroll to the message's startTime. Empty data is ignored, and malformed JSON or a
 * missing action or startTime key is caught and printed.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeMessageHandler extends DefaultHandler {
    final PlayerBarController page;

    BridgeMessageHandler(PlayerBarController page) {
        super();
        this.page = page;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);

        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject msg = new JSONObject(data);
                String action = msg.getString("action");
                if (AppConfig.oemType == Operator.ChinaMobile) {
                    if (action.equals("msgClick")) {
                        long startTime = msg.getLong("startTime");
                        page.scrollToTime(startTime);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
