/*
 * Watches the title each page reports and asks the owning notification activity to show its error
 * page when the network is unavailable, the title is empty or the title looks like an error;
 * JavaScript alerts keep the default handling.
 */
package com.arcsoft.privarex.andlink.activity;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.arcsoft.privarex.callback2.NetworkUtils;

public class NotificationChromeClient extends WebChromeClient {
    /**
     * Activity whose showErrorPage() is called from onReceivedTitle; set once in the constructor.
     */
    final AndLinkSystemNotificationActivity activity;

    public NotificationChromeClient(AndLinkSystemNotificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // An empty title or one carrying an HTTP error code counts as a failed load
        if (NetworkUtils.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(title)) {
                // Plain substring checks, so "404 Not Found" or "502 Bad Gateway" both trigger the
                // error page.
                if (title.contains("40")
                        || title.contains("50")
                        || title.contains("Error")) {
                    this.activity.showErrorPage();
                }
            } else {
                this.activity.showErrorPage();
            }
        } else {
            this.activity.showErrorPage();
        }
    }
}
