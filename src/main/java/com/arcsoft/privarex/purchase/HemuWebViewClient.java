/*
 * Routes every navigation of this activity's purchase WebView and extends the other client's
 * rules. Any URL mentioning "weixin" is split into payment parameters for WeixinShare when that
 * app is reported installed; otherwise a notice dialog is shown. Other URLs follow the trade-host,
 * result and "alipays:" routing. After an in-place load, payment-completed and payment-failure
 * pages return the user to the purchase page, and a completed payment also reloads camera info.
 * Page start and finish toggle the loading panel. Load errors replace the page with an error
 * string but leave the refresh view alone.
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
import com.arcsoft.share.wechat.WeixinShare;
import com.cmcc.hemuyi.R;

class HemuWebViewClient extends WebViewClient {

    final HemuDVRPlanPurchaseActivity activity;

    HemuWebViewClient(HemuDVRPlanPurchaseActivity purchaseActivity) {
        super();
        activity = purchaseActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match can be anywhere in the URL and is tested first, so a weixin URL never reaches
        // the payment-host routing below.
        if(url.contains("weixin")){
            if(!WeixinShare.getInstance(activity).isWeChatInstalled()) {
                // The dialog text comes from a string resource; nothing is loaded.
                activity.showMessageDialog(activity.getResources().getString(R.string.dvr_purchase_weixin_not_install));
            } else {
                // Payment parameters are carried as '&'-separated parts of the URL
                String[] params = url.split("&");
                // WeixinShare decides what the parsed parameters do; the WebView does not
                // navigate.
                WeixinShare.getInstance(activity).parsePayParams(params);
            }
        }else if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=false")) {
            // Any URL with both "result" and "stat=false" goes back to the purchase page before
            // the host is checked.
            if (url.contains("result") && url.contains("stat=false"))
                activity.webView.loadUrl(activity.purchaseUrl);
            else if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=true")) {
                // A URL with both "result" and "stat=ok" reloads camera info instead of being
                // displayed.
                if (url.contains("result") && url.contains("stat=ok"))
                    activity.loadCameraInfo();
                else
                    if (!url.startsWith("alipays:")) {
                        Logger.debug(HemuDVRPlanPurchaseActivity.TAG, (new StringBuilder()).append("loadUrl:").append(url).toString());
                        if (url.contains("errorAlert"))
                            activity.refreshView.setVisibility(View.VISIBLE);
                        else
                            activity.refreshView.setVisibility(View.GONE);
                        activity.webView.loadUrl(url);

                        // The enclosing branches already ruled out the trade-host and result
                        // cases, so in this block only the payment-completed and payment-failure
                        // prefix checks can match.
                        if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=false")) {
                            if (url.contains("result") && url.contains("stat=false"))
                                activity.webView.loadUrl(activity.purchaseUrl);
                            else if (!url.startsWith("https://tradeexprod.alipay.com") || !url.contains("isQrPay=true")) {
                                if (url.contains("result") && url.contains("stat=ok"))
                                    activity.loadCameraInfo();
                                else if(url.startsWith("https://pay.example/paymentCompleted") || url.startsWith("https://pay.stg.example/paymentCompleted")) {
                                    activity.loadCameraInfo();
                                    activity.webView.loadUrl(activity.purchaseUrl);
                                } else if(url.startsWith("https://pay.example/paymentFailure") || url.startsWith("https://pay.stg.example/paymentFailure")) {
                                    activity.webView.loadUrl(activity.purchaseUrl);
                                }
                            } else
                                activity.loadCameraInfo();
                        } else
                            activity.webView.loadUrl(activity.purchaseUrl);
                    }else
                    try {
                        // If no app handles the link, the exception is printed and nothing else
                        // changes.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
            }else
                activity.loadCameraInfo();
        }else
            activity.webView.loadUrl(activity.purchaseUrl);


        // Always true, so the WebView itself never navigates; every load comes from the calls
        // above.
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.debug(HemuDVRPlanPurchaseActivity.TAG, (new StringBuilder()).append("onReceivedSslError:").append(error.toString()).toString());
        // This only logs; the inherited handling decides the request, which by default cancels it.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Unlike the other client, the refresh view is not touched when a page finishes.
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            // Replaces the failed page with the error string as HTML; the refresh view stays as it
            // was.
            String errorHtml = activity.getString(R.string.network_error_try_again);
            view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
    }
}
