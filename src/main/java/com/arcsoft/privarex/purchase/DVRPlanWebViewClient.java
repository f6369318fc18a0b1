/*
 * Drives the purchase page's WebView by taking over every navigation. shouldOverrideUrlLoading
 * inspects each URL and does one of four things: reloads the activity's purchase page, asks the
 * activity to reload camera info, hands an "alipays:" link to an outside app, or loads the URL
 * itself in the activity's webView. Page start and finish show and hide the activity's loading
 * panel. Pages whose URL contains "errorAlert", and pages that fail to load, reveal the activity's
 * refresh view.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

class DVRPlanWebViewClient extends WebViewClient {

    final DVRPlanPurchaseActivity activity;

    DVRPlanWebViewClient(DVRPlanPurchaseActivity purchaseActivity) {
        super();
        activity = purchaseActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Trade-host URLs with isQrPay=false fall to the final else and reload the purchase page;
        // every other URL enters this branch.
        if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=false")) {
            // This is checked before any host test, so any URL containing both "result" and
            // "stat=false", on any host, sends the user back to the purchase page.
            if (url.contains("result") && url.contains("stat=false"))
                activity.webView.loadUrl(activity.purchaseUrl);
            else if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=true")) {
                // For example, a URL ending in "result?stat=ok" refreshes camera info instead of
                // being displayed.
                if (url.contains("result") && url.contains("stat=ok"))
                    activity.loadCameraInfo();
                else
                    if (!url.startsWith("alipays:")) {
                        Logger.debug(DVRPlanPurchaseActivity.TAG, (new StringBuilder()).append("loadUrl:").append(url).toString());
                        if (url.contains("errorAlert"))
                            activity.refreshView.setVisibility(View.VISIBLE);
                        else
                            activity.refreshView.setVisibility(View.GONE);
                        activity.webView.loadUrl(url);
                    } else
                        try {
                            // If no installed app handles the scheme, the exception is only
                            // printed and the page stays as it was.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
            } else
                activity.loadCameraInfo();
        } else
            activity.webView.loadUrl(activity.purchaseUrl);
        // Returning true for every URL stops the WebView from navigating on its own, so each load
        // above is explicit.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug(DVRPlanPurchaseActivity.TAG, (new StringBuilder()).append("onReceivedError:").append(description).toString());
        // The refresh view lets the user retry once the page has been replaced by the error text
        // below.
        activity.refreshView.setVisibility(View.VISIBLE);
        String errorHtml = activity.getString(R.string.network_error_try_again);
        // The string resource is loaded as HTML with no base URL.
        view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.debug(DVRPlanPurchaseActivity.TAG, (new StringBuilder()).append("onReceivedSslError:").append(error.toString()).toString());
        // This only logs; the inherited handling decides the request, which by default cancels it.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
        // Keeps the refresh view in step with the URL that finished, using the same "errorAlert"
        // rule applied before loading.
        if (!url.contains("errorAlert")) {
            activity.refreshView.setVisibility(View.GONE);
        } else {
            activity.refreshView.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
