/*
 * Web client for the system notice fragment; it reads and changes that fragment's package-private
 * views. Only a URL equal to noticeUrl, ignoring case, loads in place. Every other URL is handed
 * to WebViewActivity as an intent extra, and this web view does not navigate. A load error
 * replaces the page with a localized message. Page start and finish toggle a loading view found in
 * the activity's layout, and a finished page decides between list and detail layouts.
 */
package com.arcsoft.privarex.account;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.WebViewActivity;
import com.cmcc.hemuyi.R;

class NoticeWebViewClient extends WebViewClient {

	final HeMuSystemNoticeFragment fragment; 

	NoticeWebViewClient(HeMuSystemNoticeFragment systemNoticeFragment) {
		this.fragment = systemNoticeFragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result;
	     if(fragment.noticeUrl.equalsIgnoreCase(url)){
	    	 result = super.shouldOverrideUrlLoading(view, url);
	     }else{
	    	  Intent intent = new Intent(fragment.mActivity, WebViewActivity.class);
	    	  intent.putExtra("com.cmcc.hemuyi..url", url);
	    	  fragment.mActivity.startActivity(intent);
	    	  // Returning true keeps the current page in this web view while the link opens in the
	    	  // new activity.
	    	  result = true;
	     }
		return result;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.debug(HeMuSystemNoticeFragment.TAG, "onReceivedError:" + description);
		// The localized message is loaded as HTML with no base URL in place of the failed page.
		view.loadDataWithBaseURL(null, fragment.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
	}

	@TargetApi(14)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The loading view is looked up through the activity, so it must be in the activity's
		// current view tree.
		fragment.getActivity().findViewById(R.id.hemu_system_notice_ll_loading).setVisibility(View.GONE);
		// Trace: a finished URL containing "newDetails" with listView set shows the top bar with
		// the page title and hides listView. The same URL with listView null takes the else branch
		// and hides the top bar.
		if (null != fragment.listView && url.contains("newDetails")) {
			//second level
			fragment.titleView.setText(fragment.webView.getTitle());
			fragment.topBar.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
		} else {
			fragment.topBar.setVisibility(View.GONE);
			if (null != fragment.listView) {
				fragment.listView.setVisibility(View.VISIBLE);
			}
			//first level
		}
		
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.getActivity().findViewById(R.id.hemu_system_notice_ll_loading).setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

}
