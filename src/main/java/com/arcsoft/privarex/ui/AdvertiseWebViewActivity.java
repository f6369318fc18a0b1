/*
 * Shows a web page whose address comes in an intent extra, on a portrait screen with a title bar,
 * a close button and a WebView whose page events go to AdvertiseWebViewClient. With no address it
 * finishes at once with RESULT_OK. Otherwise the page loads on every resume, and Back walks the
 * WebView history before the screen closes.
 */
package com.arcsoft.privarex.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.cmcc.hemuyi.R;

public class AdvertiseWebViewActivity extends BaseActivity2 {
    static String logTag = "AdvertiseWebViewActivity";
    WebView webView;

    private String advertiseUrl;
    TextView titleView;
    private ImageView refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; TextUtils.isEmpty treats null and the empty string alike.
        advertiseUrl = getIntent().getStringExtra("com.cmcc.hemuyi.AdvertiseUrl");

        if (TextUtils.isEmpty(advertiseUrl)) {
            Logger.debug(logTag, String.format("mUrl is empty"));
            // This branch skips setContentView and initViews, so webView stays null, which is why
            // onResume and onDestroy check it.
            setResult(RESULT_OK);
            finish();
        } else {
            setContentView(R.layout.dvr_plan_purchase);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Logger.debug(logTag, "advertise url is: " + advertiseUrl);
            initViews();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dvr_plan_purchase_tv_title);
        // Left blank until AdvertiseWebViewClient copies the page title in when a load finishes.
        titleView.setText("");

        //添加标题栏返回点击响应
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        refreshButton = (ImageView) findViewById(R.id.dvr_plan_purchase_iv_refresh);
        // The refresh slot shows a close icon and finishes with RESULT_OK instead of reloading.
        refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_clip_image_puzzle_exit));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.dvr_plan_purchase_wv_view);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        // The client hides the loading overlay and writes titleView, so those views must be looked
        // up before a page can load.
        webView.setWebViewClient(new AdvertiseWebViewClient(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null)
            webView.destroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onRestoreInstanceState, so a recreated activity loads the saved URL; each
        // resume reloads the page from its start.
        if (webView != null && !TextUtils.isEmpty(advertiseUrl))
            webView.loadUrl(advertiseUrl);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the pages visited in this WebView first, then closes with RESULT_OK
        // like the close button.
        if (webView.canGoBack())
            webView.goBack();
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onRestoreInstanceState reads back.
        outState.putString("advertiseUrl", advertiseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        advertiseUrl = savedInstanceState.getString("advertiseUrl");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
