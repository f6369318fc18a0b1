/*
 * Bridge web view client for the sensor details page that, on a load error, shows the activity's
 * error page and clears its pageReady flag.
 */
package com.arcsoft.privarex.andlink.activity;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class SensorDetailsBridgeClient extends BridgeWebViewClient {

    final AndLinkSensorDetailsActivity activity;

    SensorDetailsBridgeClient(AndLinkSensorDetailsActivity activity, BridgeWebView webView) {
        super(webView);

        this.activity = activity;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        activity.showErrorPage();
        // SensorDetailsJsHandler sets the flag back to true once the page sends a message.
        activity.pageReady = false;
    }
}
