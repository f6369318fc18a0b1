/*
 * Shows the settings page for one sensor device in a JavaScript-enabled bridge web view. onCreate
 * reads the device id and position extras first, because the POST body built in initWebView needs
 * deviceId. It then configures the web view and loads the page once, by POSTing the token and
 * device id. initWebView also looks up the back icon, so it must run before bindBackButton. The
 * back icon goes through onBackPressed, which also hides the soft keyboard.
 */
package com.arcsoft.privarex.andlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class AndLinkSensorSettingActivity extends Activity {

    private static final String smartDeviceSettingUrl = ServerConfig.getSuiteH5PagesUrl() + "/andlink/smartDeviceSetting";

    private ImageView backIcon;

    String deviceId;
    /**
     * Defaults to -1 when absent, the same value the details screen uses for a device not found.
     */
    int sensorPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_sensor_setting);

        loadIntentExtras();
        initWebView();

        bindBackButton();
    }

    @SuppressLint({"SdCardPath", "SetJavaScriptEnabled"})
    private void initWebView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        BridgeWebView webView = (BridgeWebView) findViewById(R.id.bwv_sensor_setting);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
            webSettings.setDatabasePath(databasePath);
        }

        // Consumes long presses so the web view's default selection behaviour does not appear.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setDefaultHandler(new SensorSettingJsHandler(this));
        webView.setWebViewClient(new SensorSettingBridgeClient(this, webView));
        webView.setWebChromeClient(new SensorSettingChromeClient(this));

        // The page is loaded only here, so it is not reloaded when the activity resumes.
        webView.postUrl(smartDeviceSettingUrl, buildRequestBody());
    }

    private void bindBackButton() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then hides any soft keyboard left open by inputs
        // in the page.
        super.onBackPressed();
        DeviceUtils.hideKeyboard(this, getWindow().getDecorView());
    }


    private void loadIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        deviceId = bundle.getString("com.cmcc.hemuyi.deviceId", "");
        sensorPosition = bundle.getInt("com.cmcc.hemuyi.sensorPosition", -1);

    }

    /**
     * Builds the same token-and-device-id form body as the details screen, e.g.
     * hemuToken=<token>&deviceId=abc, using the default charset.
     */
    private byte[] buildRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("hemuToken=").append(UserSession.getHemuToken())
                .append("&deviceId=").append(deviceId);
        return builder.toString().getBytes();
    }


}
