package com.arcsoft.privarex.andlink.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * Keeps the notification page in place and routes every other navigation out, showing the
 * activity's error page on any load error.
 */
class NotificationWebViewClient extends BridgeWebViewClient {
    final AndLinkSystemNotificationActivity activity;

    NotificationWebViewClient(AndLinkSystemNotificationActivity activity, BridgeWebView webView) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("AndLinkSystemNotification", "systemNotice url:" + this.activity.url );
        // Only the activity's own url and the bridge's own messages stay in this WebView and go through
        // the bridge; any other link opens a separate WebViewActivity and returns true so this view does not load it.
        if (this.activity.url.equalsIgnoreCase(url) || (url != null && url.startsWith("yy://"))) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            intent.putExtra("com.cmcc.hemuyi..url", url );
            intent.putExtra("com.cmcc.hemuyi..changetitle", true);
            this.activity.startActivity(intent);
            return true;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any reported load error, including one for a subresource on older platforms, replaces
        // the page with the error view.
        this.activity.showErrorPage();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
