/*
 * Watches navigation in the feedback web page for result URLs and turns them into native feedback:
 * a success dialog plus a fresh form, or a failure toast.
 */
package com.arcsoft.privarex.andlink.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class FeedbackWebViewClient extends WebViewClient {

    final AndLinkFeedbackActivity activity;

    FeedbackWebViewClient(AndLinkFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (!TextUtils.isEmpty(url)) {
            // Matching is on the lowercased URL, so "FeedbackSuccess" and "feedbacksuccess" both
            // hit; returning true keeps the WebView from loading the marker URL, and success
            // reloads the form from buildFeedbackUrl.
            if (url.toLowerCase().contains("feedbacksuccess")) {
                showFeedbackResult(true);
                activity.webView.loadUrl(activity.buildFeedbackUrl());
                return true;
            } else if (url.toLowerCase().contains("feedbackfail")) {
                showFeedbackResult(false);
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private void showFeedbackResult(boolean result) {

        if (result) {
            activity.showConfirmDialog();
        } else {
            DeviceUtils.showToast(activity, R.string.feedback_failed);
        }
    }
}
