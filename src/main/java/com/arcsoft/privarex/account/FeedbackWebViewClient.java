/*
 * Intercepts navigations from the feedback page using case-insensitive substring checks. A URL
 * containing "feedbacksuccess" shows a success toast and reloads a freshly built feedback URL. One
 * containing "feedbackfail" shows a failure toast and stays on the page. Every other URL,
 * including an empty one, goes to BaseWebViewClient.
 */
package com.arcsoft.privarex.account;

import android.text.TextUtils;
import android.webkit.WebView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class FeedbackWebViewClient extends BaseWebViewClient {	
	final FeedbackFragment feedbackFragment ;
	
	FeedbackWebViewClient(FeedbackFragment feedbackFragment) {
		super(feedbackFragment);
		this.feedbackFragment = feedbackFragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result;
		if(!TextUtils.isEmpty(url)){
			if(url.toLowerCase().contains("feedbacksuccess")){
				showFeedbackToast(true);
				feedbackFragment.webView.loadUrl(feedbackFragment.buildFeedbackUrl());
				// Returning true stops the web view from loading the result URL itself.
				result = true;
			}
			else if(url.toLowerCase().contains("feedbackfail")){
				showFeedbackToast(false);
				result = true;
			}else{
				result = super.shouldOverrideUrlLoading(view, url);
			}
		}else{
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	private void showFeedbackToast(boolean isSuccess) {
		if(isSuccess){
			DeviceUtils.showToast(feedbackFragment.mContext, R.string.feedback_success);
		}else{
			DeviceUtils.showToast(feedbackFragment.mContext, R.string.feedback_failed);
		}
	}
}
