/*
 * On click, sends the JSON message {"action":"readAllMessage"} over the message fragment's WebView
 * bridge.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ReadAllClickListener implements View.OnClickListener {
    final MessageFragment owner;

    ReadAllClickListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        JSONObject message = new JSONObject();
        try {
            message.putOpt("action", "readAllMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if the put failed, in which case the page receives an empty object.
        this.owner.webView.send(message.toString());
    }
}
