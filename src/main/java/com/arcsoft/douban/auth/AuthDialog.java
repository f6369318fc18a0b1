/*
 * Shows a full-screen translucent dialog that hosts a WebView for the authorization pages, plus a
 * separate progress dialog while pages load. onCreate builds the progress dialog and root layout
 * first, then setupWebView creates the web view, installs an AuthWebViewClient that shows and
 * hides the progress dialog and reveals the view, and hands the view to the AuthController. The
 * web view stays invisible until a page finishes, so only the white root background shows before
 * that. cancelAuth tears the web view down and closes the dialog.
 */
package com.arcsoft.douban.auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AuthDialog extends Dialog {

    /**
     * Passed to the Dialog constructor, so every instance uses the translucent, title-less theme.
     */
    private static int themeId = android.R.style.Theme_Translucent_NoTitleBar;
    /**
     * Package-private so AuthWebViewClient can show it on each page start and dismiss it on page
     * finish; it must exist before the web view starts loading.
     */
    ProgressDialog progressDialog;
    AuthController authController;
    /**
     * Package-private because AuthWebViewClient makes it visible once a page has finished loading.
     */
    WebView webView;
    private RelativeLayout rootLayout;
    private RelativeLayout webContainer;
    private AuthListener callback;

    public AuthDialog(Context context, AuthController authController,
            AuthListener callback) {
        super(context, themeId);
        this.callback = callback;
        this.authController = authController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        progressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Any key on the progress dialog cancels the authorization
                AuthDialog.this.cancelAuth();
                // Returning false leaves the key event unconsumed, so the progress dialog still
                // gets its normal key handling after the cancel.
                return false;
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(0, 0);
        /*
         * Create a root layout
         */
        rootLayout = new RelativeLayout(getContext());

        // Must run after rootLayout is created, because setupWebView adds the web container to it
        // and sets its background.
        setupWebView();
        addContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

    }

    // Stops the web view and dismisses the dialog
    protected void cancelAuth() {
        // Any exception from dismissing or destroying is swallowed so the dismiss() below always
        // runs.
        try {
            progressDialog.dismiss();
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
        } catch (Exception e) {

        }
        dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webContainer = new RelativeLayout(getContext());

        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client keeps this dialog to reach progressDialog and webView during page events.
        webView.setWebViewClient(new AuthWebViewClient(this));

        FrameLayout.LayoutParams webViewLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(webViewLayout);
        // Kept hidden until AuthWebViewClient.onPageFinished sets it visible.
        webView.setVisibility(View.INVISIBLE);

        // The same fill-parent params are used both for the web view inside the container and for
        // the container inside the root.
        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        rootLayout.setBackgroundColor(Color.WHITE);

        webContainer.addView(webView, containerLayout);

        webContainer.setGravity(Gravity.CENTER); // all view in center

        rootLayout.addView(webContainer, containerLayout);

        // With no controller the web view is built and shown but never attached to one.
        if (authController != null) {
            authController.attachWebView(webView);
        }
    }

    final void onFinalUrl(WebView view, String url) {
    }

}
