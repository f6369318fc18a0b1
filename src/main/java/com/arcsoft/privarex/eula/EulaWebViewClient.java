/*
 * Page callbacks for the EULA WebView: a started load shows the owning activity's progress circle
 * and a finished one hides it.
 */
package com.arcsoft.privarex.eula;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.hemuyi.R;

class EulaWebViewClient extends WebViewClient {

    final EulaActivity activity;

    EulaWebViewClient(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.hideProgressCircle();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showProgressCircle();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error, the page is replaced by the network-error string resource, rendered as
        // UTF-8 HTML with no base URL or history URL.
        view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }

}
