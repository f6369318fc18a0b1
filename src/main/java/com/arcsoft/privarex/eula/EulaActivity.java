/*
 * Base screen that shows a web page in a WebView under a title bar; subclasses supply the URL
 * through getUrl and the title string resource through getTitleResId. onCreate wires the back
 * controls to the listener classes, turns on DOM storage, database storage and JavaScript, and
 * attaches EulaWebViewClient to show and hide the progress circle before loading the URL. The back
 * key steps back through the WebView history before the default handling applies.
 */
package com.arcsoft.privarex.eula;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.utils.BaseActivity;
import com.cmcc.hemuyi.R;

public abstract class EulaActivity extends BaseActivity {

    private WebView webView;
    private View.OnClickListener backLogoListener = new BackLogoListener(this);


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);

        AndLinkTitleBar eulaTitlebar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        eulaTitlebar.setBackClickListner(new BackClickListener(this));
        eulaTitlebar.setTitle(getTitleResId());

        ((TextView)findViewById(R.id.eula_tv_title)).setText(getString(getTitleResId()));
        findViewById(R.id.eula_tv_back_logo).setOnClickListener(backLogoListener);

        webView = (WebView) findViewById(R.id.eula_wv_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly to the app's private databases
        // directory; newer levels do not set it.
        if (Build.VERSION.SDK_INT < 19) {
            String dbPath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
            webView.getSettings().setDatabasePath(dbPath);
        }
        webView.setWebViewClient(new EulaWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        String baseUrl = getUrl();
        // A null, empty or whitespace-only URL leaves the WebView blank instead of loading
        // anything.
        if (baseUrl != null && baseUrl.trim().length() > 0) {
            webView.loadUrl(baseUrl);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed only while the WebView has history, so on the third page it
        // returns to the second, and with no history left the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.stopLoading();
        hideProgressCircle();
    }

    public abstract String getUrl();
    public abstract int getTitleResId();
}
