/*
 * Web view client for the bridge web view. After the bridge's own page-finished handling, it turns
 * off the page's pull-to-refresh indicator once loading ends.
 */
package com.arcsoft.privarex;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class RefreshWebViewClient extends BridgeWebViewClient {
    final PlayerBarController page;

    public RefreshWebViewClient(PlayerBarController page, BridgeWebView webView) {
        super(webView);
        this.page = page;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        page.refreshLayout.setRefreshing(false);
    }
}
