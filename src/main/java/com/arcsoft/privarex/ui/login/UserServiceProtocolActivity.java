/*
 * Shows a web page whose address arrives as an intent extra, with a back image that closes the
 * screen. onCreate finishes at once when the extra is missing or empty, so setupViews only runs
 * when there is a URL to load.
 */
package com.arcsoft.privarex.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cmcc.hemuyi.R;

public class UserServiceProtocolActivity extends Activity {
    private ImageView backLogo;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_service_protocol);
        Intent intent = getIntent();
        url = intent.getStringExtra("com.cmcc.hemuyi..url");
        // Returning after finish keeps setupViews from calling loadUrl with no address.
        if (TextUtils.isEmpty(url)){
            finish();
            return;
        }
        setupViews();
    }

    private void setupViews() {
        backLogo = (ImageView) findViewById(R.id.activity_user_service_protocol_back_logo);
        backLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.activity_user_service_protocol_wv);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        // JavaScript and the wide viewport are turned on before loadUrl, so the first page load
        // uses them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(url);
    }
}
