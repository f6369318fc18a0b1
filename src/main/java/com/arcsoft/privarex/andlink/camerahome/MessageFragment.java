/*
 * Hosts a pull-to-refresh WebView for a remote message page. While needsRefresh is false it POSTs
 * session tokens and a device list to indexUrl. While needsRefresh is true it instead sends a
 * pullRefreshPage JSON message over the JS bridge so the loaded page refreshes itself. The error
 * callbacks and the network RefreshCallback clear needsRefresh, which sends the next resume or
 * pull back to a full POST. Pulling is enabled only while the page is scrolled to the top, and
 * long presses on the page are consumed.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.PullRefreshListener;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseExitActivity implements ViewTreeObserver.OnScrollChangedListener, PullRefreshListener {
    /**
     * Static final, so it is computed once when the class loads.
     */
    private static final String indexUrl = (ServerConfig.getSuiteH5PagesUrl() + "/andlink/indexMessage");
    PullRefreshLayout refreshLayout;
    private TextView readAllView;
    /**
     * false selects a full POST of indexUrl; true selects a bridge refresh message. Cleared by the
     * error and network-failure callbacks.
     */
    boolean needsRefresh = false;
    /**
     * The attaching activity must implement VoidCallback, or the cast in onAttach throws
     * ClassCastException.
     */
    VoidCallback host;
    BridgeWebView webView;
    /**
     * Registered with NetworkUtils once in onCreateView and unregistered in onDestroy.
     */
    private RefreshCallback networkCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        initViews(view);
        // The spinner starts on at creation. MessageWebViewClient and the error-title path of
        // MessageChromeClient turn it off.
        this.refreshLayout.setRefreshing(true);
        // The null check stops a recreated view from registering a second callback for the same
        // fragment.
        if (networkCallback == null) {
            networkCallback = new RefreshCallback(this);
            NetworkUtils.addResultCallback(networkCallback);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unregister(networkCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the page, using the same choice as onRefresh.
        if (this.needsRefresh) {
            this.webView.send(buildRefreshMessage());
        } else {
            this.webView.postUrl(indexUrl, buildPostData());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (VoidCallback) activity;
    }

    @SuppressLint({"SdCardPath"})
    private void initViews(View view) {
        this.refreshLayout = (PullRefreshLayout) view.findViewById(R.id.srl_message);
        this.webView = (BridgeWebView) view.findViewById(R.id.bwv_message);
        this.webView.setBackgroundColor(getResources().getColor(R.color.homepage_background_color));
        this.refreshLayout.getViewTreeObserver().addOnScrollChangedListener(this);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setRefreshStyle(1);
        this.webView.setOnLongClickListener(new SuppressLongClickListener(this));
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Before API 19 the WebView database path is set explicitly, to the app's private
        // databases directory.
        if (Build.VERSION.SDK_INT < 19) {
            this.webView.getSettings().setDatabasePath("/data/data/" + this.webView.getContext().getPackageName() + "/databases/");
        }
        this.webView.setDefaultHandler(new MessageJsHandler(this));
        this.webView.setWebViewClient(new MessageWebViewClient(this, this.webView));
        this.webView.setWebChromeClient(new MessageChromeClient(this));
        this.readAllView = (TextView) view.findViewById(R.id.fragment_message_tv_readall);
        this.readAllView.setOnClickListener(new ReadAllClickListener(this));
    }

    public void openUrl(String srcId) {
        // Records analytics events first, then starts EventsActivity with srcId as the src extra.
        IPCamApplication.getInstance().trackEvent("1_Video_Events");
        Map<String, String> eventParams = new HashMap<>();
        EventReporter.startPage("tap_on_events");
        eventParams.put("from", "PhonePlayer");
        EventReporter.trackEvent("View_events_screen", eventParams);
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", srcId);
        intent.setClass(this.mActivity, EventsActivity.class);
        this.mActivity.startActivity(intent);
    }

    @Override
    public void onScrollChanged() {
        // Pull-to-refresh works only at scrollY 0, so a downward swipe in a scrolled page scrolls
        // the page instead of refreshing it.
        if (this.webView.getScrollY() == 0) {
            this.refreshLayout.setEnabled(true);
        } else {
            this.refreshLayout.setEnabled(false);
        }
    }

    final void showNetworkError() {
        // Loads the bundled asset page. MessageChromeClient compares against this same URL to skip
        // its title check.
        this.webView.loadUrl("file:///android_asset/network_error.html");
    }

    protected byte[] buildPostData() {
        String showAndlinkMsg;
        // The flag is "1" only when andlink messages are enabled in AppConfig and at least one
        // valid device exists.
        if (!AppConfig.andlinkMessageEnabled || AndLinkDeviceManager.getValidDevices().size() <= 0) {
            showAndlinkMsg = "0";
        } else {
            showAndlinkMsg = "1";
        }
        // Form body with five fields. Only the devices JSON is URL-encoded; the tokens and the
        // product key are appended exactly as returned.
        return ("hemuToken=" + UserSession.getHemuToken() + "&token=" + UserSession.getToken() + "&productKey=" + AppConfig.DefaultVideoSize.getProductKey() + "&devices=" + URLEncoder.encode(buildDevicesJson()) + "&showAndlinkMsg=" + showAndlinkMsg).getBytes();
    }

    @Override
    public String getFragmentTag() {
        return "andlink_message";
    }

    @Override
    public Object getTitle() {
        return Integer.valueOf(R.string.al_message);
    }

    @Override
    public void onRefresh() {
        if (this.needsRefresh) {
            this.webView.send(buildRefreshMessage());
        } else {
            this.webView.postUrl(indexUrl, buildPostData());
        }
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private String buildDevicesJson() {
        // Shared devices and null entries are skipped, and a null camera list gives "[]". A
        // JSONException drops only the device being built.
        List<CameraInfo> cameras = CameraManager.getInstance().getCameras();
        JSONArray devices = new JSONArray();
        if (cameras != null) {
            for (CameraInfo cameraInfo : cameras) {
                if (!(cameraInfo == null || cameraInfo.isSharedDevice())) {
                    JSONObject device = new JSONObject();
                    try {
                        // Each entry maps server URL to region, serial number to deviceid and
                        // address to devicename.
                        device.put("region", cameraInfo.getServerUrl());
                        device.put("deviceid", cameraInfo.getSerialNumber());
                        device.put("devicename", cameraInfo.getAddress());
                        devices.put(device);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return devices.toString();
    }

    private String buildRefreshMessage() {
        // Uses the same flag and device list as buildPostData but carries no tokens. devices is
        // stored as a JSON string, not as a nested array.
        JSONObject message = new JSONObject();
        String showAndlinkMsg;
        try {
            if (!AppConfig.andlinkMessageEnabled || AndLinkDeviceManager.getValidDevices().size() <= 0) {
                showAndlinkMsg = "0";
            } else {
                showAndlinkMsg = "1";
            }
            message.put("action", "pullRefreshPage");
            message.put("devices", buildDevicesJson());
            message.put("showAndlinkMsg", showAndlinkMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }
}
