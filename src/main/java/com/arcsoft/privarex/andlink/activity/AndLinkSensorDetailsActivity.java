/*
 * Shows a sensor device's detail page in a bridge web view, with a pull-to-refresh wrapper, a
 * title label and a button that opens the sensor's settings screen. onCreate reads the device id
 * and name from the intent, registers for event-bus and network callbacks, and builds the views.
 * The page is then loaded by onResume. While pageReady is false, each load or refresh POSTs the
 * page URL with a token and device id. Once it is true, a JSON refresh message is sent over the
 * bridge instead. A network loss clears pageReady, so the next load POSTs again.
 */
package com.arcsoft.privarex.andlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.callback2.ResultCallback;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.PullRefreshListener;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AndLinkSensorDetailsActivity extends Activity implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * Built once when the class loads from the server config. Every full (re)load POSTs to this
     * address.
     */
    static final String smartDeviceMessageUrl = ServerConfig.getSuiteH5PagesUrl() + "/andlink/smartDeviceMessage";

    private ImageView backIcon;
    private ImageView settingIcon;
    private TextView sensorNameText;
    BridgeWebView webView;

    /**
     * Decides between a full POST reload and a bridge refresh message. Nothing in this class sets
     * it to true, and the network callback resets it to false. It is package-private, so other
     * classes in this package can set it.
     */
    boolean pageReady = false;
    String deviceId;
    /**
     * Index of this device in the valid-device list, or -1 if not found; it is passed on to the
     * settings screen.
     */
    int sensorPosition;
    private String sensorName;

    PullRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_sensor_details);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Removed again in onDestroy.
        NetworkUtils.addCallback(networkCallback);

        loadIntentExtras();
        initViews();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageReady) {
            webView.send(buildRefreshMessage());
        } else {
            webView.postUrl(smartDeviceMessageUrl, buildRequestBody());
        }
    }

    /**
     * Only a loss of network is acted on. Clearing pageReady makes the next resume or pull reload
     * the whole page, because the loaded page may no longer answer bridge messages.
     */
    private final ResultCallback networkCallback = new ResultCallback() {
        @Override
        public void onResult(boolean available) {
            if (!available) {
                pageReady = false;
            }
        }
    };

    private void loadIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras fall back to an empty string, so deviceId is never null. That keeps the
        // equals call in findSensorPosition from throwing.
        deviceId = bundle.getString("com.cmcc.hemuyi.deviceId", "");
        sensorName = bundle.getString("com.cmcc.hemuyi.sensorName", "");

        sensorPosition = findSensorPosition(deviceId);
    }

    @SuppressLint("SdCardPath")
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        settingIcon = (ImageView) findViewById(R.id.iv_sensor_setting);
        sensorNameText= (TextView) findViewById(R.id.tv_sensor_name);
        webView = (BridgeWebView) findViewById(R.id.bwv_sensor_details);
        webView.setBackgroundColor(getResources().getColor(R.color.homepage_background_color));

        refreshLayout = (PullRefreshLayout) findViewById(R.id.prfl_sensor_details);
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(this);
        refreshLayout.setRefreshStyle(1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database path setting only has an effect before KitKat, so it is set only on those
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
            webSettings.setDatabasePath(databasePath);
        }

        // Returning true consumes the long press, so the web view's default selection or context
        // behaviour never appears.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        sensorNameText.setText(sensorName);
        webView.setWebViewClient(new SensorDetailsBridgeClient(this, webView));
        webView.setWebChromeClient(new SensorDetailsChromeClient(this));
        webView.setDefaultHandler(new SensorDetailsJsHandler(this));

        // Shows the spinner straight away; the first load starts only later, in onResume.
        refreshLayout.setRefreshing(true);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AndLinkSensorDetailsActivity.this, AndLinkSensorSettingActivity.class);
                intent.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
                intent.putExtra("com.cmcc.hemuyi.sensorPosition", sensorPosition);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                // Same choice as onResume: a cheap in-page refresh when the page is ready,
                // otherwise a full POST.
                if (pageReady) {
                    webView.send(buildRefreshMessage());
                } else {
                    webView.postUrl(smartDeviceMessageUrl, buildRequestBody());
                }
            }

            @Override
            public void onRefreshEnd() {
            }
        });
    }

    @Override
    public void onScrollChanged() {
        // Pull-to-refresh is enabled only when the web view is scrolled to the very top. Anywhere
        // else, a downward drag scrolls the page back up instead of starting a refresh.
        if (webView.getScrollY() == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Form-style body for the POST; for example, device id abc gives hemuToken=<current
     * token>&deviceId=abc, encoded with the platform default charset.
     */
    final byte[] buildRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("hemuToken=").append(UserSession.getHemuToken())
                .append("&deviceId=").append(deviceId);
        return builder.toString().getBytes();
    }

    /**
     * Runs on the main thread, so it may touch views. Code 4 carries the new name as a String to
     * put in the title. Code 12 forces a full POST reload and shows the spinner. Any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(StatusResult result) {
        switch (result.getCode()) {
            case 4:
                String name = (String) result.getData();
                sensorNameText.setText(name);
                break;

            case 12:
                webView.postUrl(smartDeviceMessageUrl, buildRequestBody());
                refreshLayout.setRefreshing(true);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetworkUtils.unregister(networkCallback);
    }

    /**
     * Linear search of the valid-device list for a matching id. For example, with devices [A, B,
     * C] and id B the result is 1. It returns -1 when the list is null or holds no match.
     */
    private int findSensorPosition(String deviceId) {
        int result = -1;
        List<AndLinkDeviceInfo> devices = AndLinkDeviceManager.getValidDevices();

            if (devices != null) {
            int i = 0;
            int size = devices.size();

            while (i < size) {
                AndLinkDeviceInfo device = devices.get(i);
                if (deviceId.equals(device.getDeviceId())) {
                    result = i;
                    break;
                }

                i++;
            }

        }

        return result;
    }

    /**
     * Replaces the page with a local asset page, so it shows without a network.
     */
    final void showErrorPage() {
        webView.loadUrl("file:///android_asset/network_error.html");
    }

    /**
     * Produces {"action":"pullRefreshPage"}; if put ever threw, the result would be the empty
     * object {}.
     */
    final String buildRefreshMessage() {
        JSONObject refreshMessage = new JSONObject();
        try {
            refreshMessage.put("action", "pullRefreshPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return refreshMessage.toString();

    }

}
