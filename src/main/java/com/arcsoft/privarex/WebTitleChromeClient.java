/*
 * Copies each page title the WebView reports into the activity's title view, but only while the
 * activity's changeTitle flag is set; the flag is read at every call.
 */
package com.arcsoft.privarex;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebTitleChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (activity.changeTitle) {
            activity.titleView.setText(title);
        }
        super.onReceivedTitle(view, title);
    }
}
