/*
 * Loads a hub's warn-sound page into the BridgeWebView of the device-upgrade layout. It POSTs the
 * user's hemu token, the device id, the current sound and the opening source as a form body. DOM
 * storage and the database are turned on for the page, and a DefaultHandler answers bridge calls
 * that name no registered handler.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * The hub's warn-sound H5 page, opened from the sensor settings page with the deviceId, the
 * current sound and where it was opened from.
 */
public class AndLinkSettingHubWarnSoundActivity extends Activity {

    static final String TAG = AndLinkSettingHubWarnSoundActivity.class.getSimpleName();
    /**
     * Built once, when the class loads, from the current ServerConfig H5 base, so a later change
     * of server set does not reach it.
     */
    private static final String warnSoundUrl = ServerConfig.getSuiteH5PagesUrl() + "/andlink/hubWarnSound";

    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_device_upgrade);
        deviceId = getIntent().getStringExtra("com.cmcc.hemuyi.deviceId");
        String sound = getIntent().getStringExtra("com.cmcc.hemuyi.sound");
        String from = getIntent().getStringExtra("com.cmcc.hemuyi.from");

        BridgeWebView webView = (BridgeWebView) findViewById(R.id.bwv_sensor_setting);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new HubWarnSoundBridgeClient(this, webView));
        // A missing intent extra appears in the body as the text null, because string
        // concatenation writes null that way.
        webView.postUrl(warnSoundUrl, ("hemuToken=" + UserSession.getHemuToken() + "&deviceId=" + deviceId
                + "&sound=" + sound + "&from=" + from).getBytes());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back key.
                onBackPressed();
            }
        });
    }
}
