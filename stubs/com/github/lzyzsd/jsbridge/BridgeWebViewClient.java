// Stand-in for JSBridge (com.github.lzyzsd), which no Maven registry serves: when a page has
// loaded, it installs the page side of the bridge and sends the messages queued before that.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Overrides no shouldOverrideUrlLoading, unlike the JSBridge library's client, which reads
     * page messages from intercepted URLs.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
