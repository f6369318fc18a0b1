/*
 * Uses each page title the sensor details WebView reports to decide whether the page failed, and
 * if so shows the activity's error page and clears pageReady.
 */
package com.arcsoft.privarex.andlink.activity;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.arcsoft.privarex.callback2.NetworkUtils;

public class SensorDetailsChromeClient extends WebChromeClient {
    final AndLinkSensorDetailsActivity activity;

    public SensorDetailsChromeClient(AndLinkSensorDetailsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title){
        super.onReceivedTitle(view, title);
        // Titles reported while the local error asset is loaded are skipped.
        if ("file:///android_asset/network_error.html".equals(view.getUrl())){
            return;
        }
        if (NetworkUtils.isNetworkAvailable()){
            // an empty title or one carrying a 4xx/5xx code or "Error" means the page failed
            if (!TextUtils.isEmpty(title)){
                // Substring checks: a title of "404 Not Found" or "500 Internal Server Error"
                // counts as an error, as does any title containing "Error"; with no network every
                // title counts as an error.
                if (title.contains("40") || title.contains("50") || title.contains("Error")){
                    activity.showErrorPage();
                    activity.pageReady = false;
                }
            }else{
                activity.showErrorPage();
                activity.pageReady = false;
            }
        }else {
            activity.showErrorPage();
            activity.pageReady = false;
        }
    }
}
