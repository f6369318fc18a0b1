/*
 * On a WebView load error, stops the message page's spinner, shows the bundled error page and
 * clears needsRefresh, so the next refresh does a full POST.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class MessageWebViewClient extends BridgeWebViewClient {
    final MessageFragment owner;

    MessageWebViewClient(MessageFragment messageFragment, BridgeWebView webView) {
        super(webView);
        this.owner = messageFragment;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.owner.refreshLayout.setRefreshing(false);
        this.owner.showNetworkError();
        this.owner.needsRefresh = false;
    }
}
