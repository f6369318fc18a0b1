/*
 * Handles page events for AdvertiseWebViewActivity, reading and writing that activity's webView,
 * titleView and loading overlay through the reference it holds. The overlay is shown when a page
 * starts and hidden when it finishes, and the finished page's title becomes the screen title.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

class AdvertiseWebViewClient extends WebViewClient {

    final AdvertiseWebViewActivity activity;

    AdvertiseWebViewClient(AdvertiseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(AdvertiseWebViewActivity.logTag, "shouldOverrideUrlLoading url is " + url);
        // Returning true keeps the WebView from loading the tapped link itself, and nothing here
        // loads it, so the current page stays shown.
        return true; // 返回true: 链接不在此WebView中打开
    }

    @TargetApi(14)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only logs the error text under the activity's tag.
        String info = "onReceivedSslError:" + error.toString();
        Logger.debug(AdvertiseWebViewActivity.logTag, info);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Looked up through the activity on each call because this client keeps no view references
        // of its own.
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
        Logger.debug(AdvertiseWebViewActivity.logTag, "onPageFinished url:" + url);

        Logger.debug(AdvertiseWebViewActivity.logTag, "mwvAdvertise.getTitle() " + activity.webView.getTitle());
        activity.titleView.setText(activity.webView.getTitle());
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Swaps the failed page for the localized error string, rendered as HTML with no base URL.
        view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }
}
