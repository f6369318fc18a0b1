/*
 * Decides for each link whether the WebView loads it or an external app opens it. It reaches the
 * host activity through the fragment's mActivity.
 */
package com.arcsoft.privarex.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the account web pages: web links open in the page itself, other links (tel:,
 * mailto:, app schemes) are handed to the app that handles them.
 */
class BaseWebViewClient extends WebViewClient {

    final BaseWebFragment fragment;

    BaseWebViewClient(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load null, http and https links itself.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (fragment.mActivity != null) {
            try {
                // If no app handles the scheme, returning false hands the link back to the
                // WebView. When mActivity is null, the link is dropped by returning true.
                fragment.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return true;
    }
}
