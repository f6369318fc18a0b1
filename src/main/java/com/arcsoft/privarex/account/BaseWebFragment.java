/*
 * Builds a WebView in code as the fragment's view and turns on JavaScript and DOM storage. Link
 * handling goes through BaseWebViewClient, and the subclass's address is opened once. The webView
 * field is shared by loadUrl, back handling and teardown, and every method checks it for null. It
 * is null before onCreateView and after onDestroyView.
 */
package com.arcsoft.privarex.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** An account-menu page that shows a web page: the URL of {@link #buildFeedbackUrl()}. */
public abstract class BaseWebFragment extends BaseFragment {

    WebView webView;

    /** The address the page opens. */
    protected abstract String buildFeedbackUrl();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setBackgroundColor(android.graphics.Color.WHITE); // a page covers the camera grid under it
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        String url = buildFeedbackUrl();
        // An empty or null address leaves a blank white page instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /** Opens the given address; may be called from any thread. */
    protected void loadUrl(final String url) {
        final WebView view = webView;
        if (view != null && !TextUtils.isEmpty(url)) {
            // post runs the load on the view's UI thread, because WebView calls must run there.
            view.post(() -> view.loadUrl(url));
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true only when the page has history to go back through, so otherwise the host
        // handles back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
