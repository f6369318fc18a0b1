/*
 * Drives an AuthDialog from WebView page events. It forwards each redirect URL to the dialog's
 * controller, shows the progress dialog while a page loads and reveals the web view when it
 * finishes. It closes the dialog on a load error or when the callback address starts loading. It
 * reads the dialog's package-private fields, so the dialog's onCreate must have run first.
 */
package com.arcsoft.douban.auth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {

    final AuthDialog dialog;

    AuthWebViewClient(AuthDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Douban-WebView", "Redirect URL: " + url);
        if (dialog.authController != null) {
            dialog.authController.handleRedirect(url);
        }
        // Returning the default result lets the WebView load the URL itself; the controller only
        // observes the redirect.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Any load error closes the whole dialog, not just the failed page.
        dialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("Douban-WebView", "onPageStarted URL: " + url);
        // Loading the redirect address ends the authorization flow
        if (url.startsWith("http://www.callback.example/")) {
            // call out the final url
            dialog.onFinalUrl(view, url);
            // Stops the WebView from actually fetching the callback page before the dialog closes.
            view.stopLoading();
            dialog.dismiss();

        } else {
            super.onPageStarted(view, url, favicon);
            // Shown on every other page start; onPageFinished hides it again.
            dialog.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("Douban-WebView", "onPageFinished URL: " + url);
        super.onPageFinished(view, url);
        // The guard skips dismissing when the progress dialog is already hidden, for example when
        // a finish arrives after cancelAuth.
        if (dialog.progressDialog.isShowing()) {
            dialog.progressDialog.dismiss();
        }
        dialog.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

}
