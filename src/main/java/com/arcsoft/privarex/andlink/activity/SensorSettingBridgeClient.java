/*
 * Bridge web view client for the sensor settings page; all callbacks keep the bridge base class's
 * behaviour except load errors.
 */
package com.arcsoft.privarex.andlink.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class SensorSettingBridgeClient extends BridgeWebViewClient {

    final AndLinkSensorSettingActivity activity;

    SensorSettingBridgeClient(AndLinkSensorSettingActivity activity, BridgeWebView webView) {
        super(webView);

        this.activity = activity;
    }

    /**
     * Keeps calling super so that the base class still sees every URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * SSL errors are left to the base class to accept or cancel.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {

        super.onReceivedSslError(webView, handler, sslError);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    /**
     * The failed page is replaced by the localized network-error text, loaded as UTF-8 HTML with
     * no base URL; the default WebView error page is not used.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        webView.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }
}
