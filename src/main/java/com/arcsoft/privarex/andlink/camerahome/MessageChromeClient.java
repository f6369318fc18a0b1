/*
 * Checks each page title the message WebView receives and decides whether to switch to the bundled
 * network-error page.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.arcsoft.privarex.callback2.NetworkUtils;

public class MessageChromeClient extends WebChromeClient {
    final MessageFragment owner;

    public MessageChromeClient(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The error page's own title is skipped, so loading that page does not trigger this check
        // again.
        if ("file:///android_asset/network_error.html".equals(view.getUrl())) {
            return;
        }
        // With a network, a title containing "40", "50" or "Error" shows the error page, stops the
        // spinner and clears needsRefresh. An empty title shows the error page but leaves the
        // spinner running, and any other title keeps the page. Without a network, the error page
        // is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(title)) {
                if (title.contains("40") || title.contains("50") || title.contains("Error")) {
                    this.owner.showNetworkError();
                    this.owner.refreshLayout.setRefreshing(false);
                    this.owner.needsRefresh = false;
                    return;
                }
                return;
            }
            this.owner.showNetworkError();
            return;
        }
        this.owner.showNetworkError();
    }
}
