/*
 * Hosts a bridge WebView that loads the device upgrade page by POSTing the session token and a
 * device id taken from the launching intent. onCreate reads the extras before building the WebView
 * because the POST body uses them. initWebView also finds the back button, so it must run before
 * initBackButton attaches its listener. Page callbacks go to the upgrade-specific handler and the
 * web and chrome clients set on the WebView.
 */
package com.arcsoft.privarex.andlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 设备升级的WebView
 *
 */

public class AndLinkDeviceUpgradeActivity extends Activity {

    static final String TAG = AndLinkDeviceUpgradeActivity.class.getSimpleName();
    /**
     * Computed once at class initialisation from the server configuration, so the string is fixed
     * for the life of the process.
     */
    private static final String upgradeUrl = ServerConfig.getSuiteH5PagesUrl()
            + "/andlink/smartDeviceUpgrade";

    private String deviceId;
    private String upgradeFlag;
    private ImageView backButton;
    private BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_device_upgrade);
        readIntentExtras();
        initWebView();
        initBackButton();
    }

    @SuppressLint("SdCardPath")
    private void initWebView() {
        backButton = (ImageView)findViewById(R.id.iv_back);
        webView = (BridgeWebView)findViewById(R.id.bwv_sensor_setting);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Below API 19 an explicit database path under the app's data directory is set for WebView
        // database storage.
        if(Build.VERSION.SDK_INT < 19) {
            webView.getSettings().setDatabasePath(
                    "/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }
        // Returning true consumes long clicks, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setDefaultHandler(new DeviceUpgradeJsHandler(this));
        webView.setWebViewClient(new DeviceUpgradeBridgeClient(this, webView));
        webView.setWebChromeClient(new DeviceUpgradeChromeClient(this));
        webView.postUrl(upgradeUrl, buildPostData());
    }

    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndLinkDeviceUpgradeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DeviceUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    private void readIntentExtras() {
        // deviceId falls back to an empty string. upgradeFlag stays null when absent, and
        // buildPostData then leaves the isUpgrade field out.
        deviceId = getIntent().getExtras().getString("com.cmcc.hemuyi.deviceId", "");
        upgradeFlag = getIntent().getExtras().getString("com.cmcc.hemuyi.deviceUpgrade");
    }

    private byte[] buildPostData() {
        // Example: token T and device D give hemuToken=T&deviceId=D; a flag of 1 appends
        // &isUpgrade=1.
        String postData = "hemuToken=" + UserSession.getHemuToken()
                + "&deviceId=" + deviceId;
        if (upgradeFlag != null) {
            postData += "&isUpgrade=" + upgradeFlag;
        }
        return postData.getBytes();
    }
}
