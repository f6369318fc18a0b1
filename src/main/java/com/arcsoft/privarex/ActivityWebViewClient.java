/*
 * Routes WebView navigation for the hosting WebViewActivity. Two custom URL schemes are handed to
 * other apps and every other URL loads normally. The activity's loading view follows page start
 * and finish, and a load error replaces the page with a localized message. The client reads the
 * activity's tag and loadingView fields directly, so loadingView must be set before the first page
 * starts loading.
 */
package com.arcsoft.privarex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class ActivityWebViewClient extends WebViewClient {
    final WebViewActivity launchingActivity;

    ActivityWebViewClient(WebViewActivity activity) {
        this.launchingActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.debug(this.launchingActivity.tag, "load url:" + url);
        // Returning true for this scheme means the WebView never tries to load the URL itself; the
        // target app is started by its package name instead.
        if (url.startsWith("weixin://")){
            DeviceUtils.launchApp(this.launchingActivity, "com.tencent.mm");
        } else if(url.startsWith("alipays:")){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.launchingActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // If no app handles the intent, the default result lets the WebView try to load
                // the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }

        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading view is hidden once the page finishes.
        this.launchingActivity.loadingView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading view is shown while a page loads.
        this.launchingActivity.loadingView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The string resource is passed as HTML with a null base URL, so it replaces the failed
        // page in the same WebView.
        view.loadDataWithBaseURL(null, launchingActivity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }
}
