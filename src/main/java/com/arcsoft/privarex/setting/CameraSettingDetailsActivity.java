/*
 * Shows and edits one camera's detail settings: name, time zone, Wi-Fi network, anti-flicker,
 * versions, device ID and MAC address. It then hands the edited details back to the screen that
 * opened it. The camera is looked up in CameraManager by the serial in the launch intent, and a
 * CameraSettingDetailsInfo parcel supplies the editable values; without that parcel the name, time
 * zone, anti-flicker and Wi-Fi items stay disabled. Edits from child screens or dialogs are held
 * in pending fields and sent through sendSettingCommand. They are copied into the camera or the
 * details only when a successful reply for this camera comes back through the XMPP or the purchase
 * listener, which for name and time zone also broadcasts the change. Peer and camera-data
 * listeners, registered in onCreate and removed in onDestroy, keep the enabled state and the
 * version items in step with the camera.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.closeli.data.ItemActionListener;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

public class CameraSettingDetailsActivity extends BaseActivity2 {

    /**
     * Resolved in onCreate from the serial in the launch intent; every listener below compares the
     * source it receives against this serial, ignoring case.
     */
    CameraInfo camera;
    /**
     * deviceName, timeZone and antiFlicker hold the value awaiting a reply; the reply handlers
     * copy them into camera or detailsInfo only on success, so after a failed reply they can
     * differ from what the items show.
     */
    String deviceName;
    /**
     * Null when the launch intent carries no details extra; returnResult hands this same object
     * back, with any changes applied by successful replies.
     */
    CameraSettingDetailsInfo detailsInfo;
    String timeZone;
    int antiFlicker;

    SettingItemView deviceNameView, timeZoneView, antiFlickerView, updateView;

    private SettingItemView wifiNetworkView;
    private SettingItemView macAddressView;
    
    /**
     * Set by showProgressDialog and cleared by dismissProgressDialog, so a reply can close the
     * dialog opened for its request.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by the anti-flicker, restart and firmware dialogs; each button handler sets it back
     * to null once its dialog closes.
     */
    AlertDialog dialog;
    AlertDialog wifiDialog;
    
    /**
     * Message 1 enables the items and message 2 disables them. The handler is built with the
     * default constructor while the activity is created, so these view changes run on that
     * thread's looper rather than on the thread that delivers a peer callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setViewsEnabled(true);
            } else if (msg.what == 2) {
                setViewsEnabled(false);
            }
        }
    }; 
    
    private EventCallback cameraListener = new EventCallback() {
        @Override
        public void onTitle(String src) {
            // A title from this camera enables the items through message 1; an error from it
            // disables them through message 2.
            if (src.equalsIgnoreCase(camera.getSerialNumber())) {
                handler.sendEmptyMessage(1);
            }
        }
        @Override
        public void onEvent(String src, int event, Object args) {
            
        }
        @Override
        public void onError(String src) {
            if (src.equalsIgnoreCase(camera.getSerialNumber())) {
                handler.sendEmptyMessage(2);
            }
        }
        @Override
        public void onMessage(CameraEvent event, Object args) {
            if (event == CameraEvent.CameraMessage) {
                // Only value id 1816 from this camera is used. Its value is parsed as an int; -1
                // is skipped, and any other number becomes the model code, after which item
                // enablement is recomputed from the online state.
                if (args instanceof ScheduleFields && ((ScheduleFields) args).getValueId() == 1816) {
                    XmppRequest packet = (XmppRequest) args;
                    if (camera.getSerialNumber().equalsIgnoreCase(packet.getFrom())) {
                        int modelCode= Integer.parseInt(String.valueOf(packet.getValue()));
                        if (modelCode != -1) {
                            camera.setModelCode(modelCode);
                            setViewsEnabled(P2pManager.isOnline(camera.getSerialNumber()));
                        }
                     }
                }
            }
        }
        
    }; 
    
    private ResponseListener xmppListener = new ResponseListener() {
        @Override
        public void onResponse(String src, ScheduleFields command, RegionBounds bounds) {
            // Only replies for this camera whose top is 1793, the same command id
            // sendSettingCommand wraps in its XmppRequest, are handled, and any such reply closes
            // the progress dialog. Left 0 means success and right names the setting: 1 name, 18
            // time zone, 36 anti-flicker. A nonzero left shows a failure toast and leaves the
            // pending value unapplied.
            if (camera.getSerialNumber().equalsIgnoreCase(src) && bounds.getTop() == 1793) {
                dismissProgressDialog();
                if (bounds.getLeft() == 0) {
                    if (bounds.getRight() == 1) {
                        camera.setDisplayName(deviceName);
                        // Both the subtitle and the broadcast read camera.getAddress(), as
                        // setupViews does for the first subtitle and for the name editor's extra.
                        deviceNameView.setSubtitleText(camera.getAddress());
                        Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.devicename", camera.getAddress());
                        sendBroadcast(intent);
                    } else if (bounds.getRight() == 18) {
                        detailsInfo.setTimeZone(timeZone);
                        timeZoneView.setSubtitleText(TimeZoneUtils2.getZoneName(CameraSettingDetailsActivity.this, timeZone));
                        Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
                        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.timezone", timeZone);
                        sendBroadcast(intent);
                    } else if (bounds.getRight() == 36) {
                        // 60 maps to the 60 Hz string and 50 to the 50 Hz string; any other value,
                        // say 55, leaves the subtitle empty while detailsInfo still stores it.
                        String subtitleText = "";
                        if (antiFlicker == 60) {
                            subtitleText = getString(R.string.setting_anti_flicker_60hz);
                        } else if (antiFlicker == 50) {
                            subtitleText = getString(R.string.setting_anti_flicker_50hz);
                        }
                        detailsInfo.setAntiFlicker(antiFlicker);
                        antiFlickerView.setSubtitleText(subtitleText);
                    }
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, R.string.setting_failed);
                }
            }
        }
    };
    
    private final SettingCallback purchaseListener = new SettingCallback() {

        @Override
        public void onResult(String src, int command, int valueId, Object value, int result) {
            // Same handling as xmppListener, with command, result and valueId in the places of
            // top, left and right; result 0 is success and valueId 1, 18 or 36 selects the
            // setting.
            if (camera.getSerialNumber().equalsIgnoreCase(src) && command == 1793) {
                dismissProgressDialog();
                if (result == 0) {
                    if (valueId == 1) {
                        camera.setDisplayName(deviceName);
                        deviceNameView.setSubtitleText(camera.getAddress());
                        Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.devicename", camera.getAddress());
                        sendBroadcast(intent);
                    } else if (valueId == 18) {
                        detailsInfo.setTimeZone(timeZone);
                        timeZoneView.setSubtitleText(TimeZoneUtils2.getZoneName(CameraSettingDetailsActivity.this, timeZone));
                        Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
                        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.timezone", timeZone);
                        sendBroadcast(intent);
                    } else if (valueId == 36) {
                        String subtitleText = "";
                        if (antiFlicker == 60) {
                            subtitleText = getString(R.string.setting_anti_flicker_60hz);
                        } else if (antiFlicker == 50) {
                            subtitleText = getString(R.string.setting_anti_flicker_50hz);
                        }
                        detailsInfo.setAntiFlicker(antiFlicker);
                        antiFlickerView.setSubtitleText(subtitleText);
                    }
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, R.string.setting_failed);
                }
            }
        }
        
    };

    private ItemActionListener cameraDataListener = new ItemActionListener() {

        @Override
        public void onAction(CameraInfo c, int action, Object args) {

            // Callbacks that arrive once the activity is finishing or closed are dropped, before
            // any view is touched.
            if (isFinishing() || isClosed()) {
                return;
            }

            // 19: update info of the camera was queried
            if (action == 19) {
                // The view updates are posted to the UI thread, whatever thread delivers this
                // callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        CameraUpdateInfo info = camera.getUpdateInfo();
                        if (info != null) {
                            SettingItemView firmwareVersionView = (SettingItemView) findViewById(R.id.camera_details_siv_firmware);
                            firmwareVersionView.setSubtitleText(info.getFirmwareVersion());

                            SettingItemView embeddedAppVersionView = (SettingItemView) findViewById(R.id.camera_details_siv_embedded_app);
                            embeddedAppVersionView.setSubtitleText(info.getEmbeddedAppVersion());
                        }

                        if (updateView != null) {
                            // After a query, the update item's visibility follows
                            // needsUpdateAttention and replaces the initial rule applied in
                            // setupViews; updateView is null when updates are turned off in
                            // config.
                            boolean visible = camera.needsUpdateAttention();
                            updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }

    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-portrait devices follow the sensor between landscape orientations; portrait devices
        // are locked to portrait.
        if (!DeviceUtils.isPortraitDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.camera_setting_details);
        // Order matters: camera must be resolved before its listener is added, and setupViews
        // reads both camera and detailsInfo, so it runs last.
        P2pManager.addPeerListener(cameraListener);
        // The result is used without a null check, so the launch intent must name a serial
        // CameraManager knows.
        camera = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.cmcc.hemuyi.src"));
        camera.addListener(cameraDataListener);
        detailsInfo = getIntent().getParcelableExtra("com.cmcc.hemuyi.ResultActionCameraDetals");
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.camera_details_tv_title).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tapping the title acts like the back key: the result is set before finishing so
                // the caller receives the details.
                returnResult();
                finish();
            }
            
        });
        deviceNameView = (SettingItemView) findViewById(R.id.camera_details_siv_device_name);
        deviceNameView.setSubtitleText(camera.getAddress());
        deviceNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingDetailsActivity.this, CameraSettingDeviceNameEditActivity.class);
                intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.devicename", camera.getAddress());
                // Every child screen is started with request code 0; onActivityResult tells their
                // results apart by the result intent's action.
                startActivityForResult(intent, 0);
            }
        });
        timeZoneView = (SettingItemView) findViewById(R.id.camera_details_siv_time_zone);
        // Without details the time zone item is disabled and gets no click handler, since its
        // editor needs the current zone.
        if (detailsInfo != null) {
            timeZoneView.setSubtitleText(TimeZoneUtils2.getZoneName(this, detailsInfo.getTimeZone()));
            timeZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CameraSettingDetailsActivity.this, CameraSettingTimezoneEditActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.timezone", detailsInfo.getTimeZone());
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            timeZoneView.setEnabled(false);
        }
        // The config flag hides the item even when details exist.
        if (!AppConfig.showTimeZone) {
            timeZoneView.setVisibility(View.GONE);
        }
        wifiNetworkView = (SettingItemView) findViewById(R.id.camera_details_siv_wifi_network);
        // The Wi-Fi item is wired only when the config flag is on and the camera supports changing
        // Wi-Fi; otherwise it is hidden.
        if(AppConfig.hasWifiNetwork && camera.isWifiChangeSupported()) {
            if (detailsInfo != null) {
                wifiNetworkView.setSubtitleText(detailsInfo.getWifiNetworkName());
            }
            wifiNetworkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An online camera that is not a third-party device opens ChangeWifiActivity.
                    // Otherwise builds with OEM code 3 do nothing, and others show the
                    // instructions dialog.
                    if (P2pManager.isOnline(camera.getSerialNumber()) && camera.isThirdPartyDevice() == false) {
                        Intent intent = new Intent(CameraSettingDetailsActivity.this, ChangeWifiActivity.class);
                        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                        startActivityForResult(intent, 0);
                    }
                      else if(AppConfig.hasWifiNetwork && AppConfig.DefaultVideoSize.getOemCode() == 3){
                          return;
                      }
                    else {
                        showWifiChangeDialog();
                    }
                }
            });
        } else {
            findViewById(R.id.camera_details_siv_wifi_network).setVisibility(View.GONE);
        }
        antiFlickerView = (SettingItemView) findViewById(R.id.camera_details_siv_anti_flicker);
        if (detailsInfo != null) {
            // The first subtitle is the raw number, e.g. 50 becomes "50HZ", while a successful
            // change later shows the string resource instead.
            antiFlickerView.setSubtitleText(detailsInfo.getAntiFlicker() + "HZ");
        }
        antiFlickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only while the camera is online; offline taps show a toast.
                if (P2pManager.isOnline(camera.getSerialNumber())) {
                    showAntiFlickerDialog();
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getString(R.string.camera_turned_off));
                }
            }
        });
        // Hidden when the config flag is off or the details say anti-flicker is unsupported; null
        // details leave it visible when the flag is on.
        if (!AppConfig.antiFlickerEnabled || (detailsInfo != null && !detailsInfo.isAntiFlickerSupported())) {
            antiFlickerView.setVisibility(View.GONE);
        }
        // Version items are filled now only if update info is already known; action 19 in
        // cameraDataListener fills them later.
        CameraUpdateInfo updateInfo = camera.getUpdateInfo();
        if (updateInfo != null) {
            SettingItemView firmwareVersionView = (SettingItemView) findViewById(R.id.camera_details_siv_firmware);
            firmwareVersionView.setSubtitleText(updateInfo.getFirmwareVersion());
            SettingItemView embeddedAppVersionView = (SettingItemView) findViewById(R.id.camera_details_siv_embedded_app);
            embeddedAppVersionView.setSubtitleText(updateInfo.getEmbeddedAppVersion());
        }
        //摄像头更新
        if (AppConfig.isCameraUpdateEnabled) {
            updateView = (SettingItemView) findViewById(R.id.camera_details_siv_update);
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFirmwareUpdateDialog();
                }
            });
            // Initially shown only for a camera that supports playback, is online and is shared.
            boolean visible = camera.isPlaybackSupported() && P2pManager.isOnline(camera.getSerialNumber()) && camera.isShared();
            updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            // With updates off the whole version block is hidden and updateView stays null, which
            // cameraDataListener checks before using it.
            findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
        }
        //Device ID
        SettingItemView deviceIdView = (SettingItemView) findViewById(R.id.camera_details_siv_device_id);
        deviceIdView.setSubtitleText(camera.getHwDeviceId());
        macAddressView = (SettingItemView) findViewById(R.id.camera_details_siv_mac_addr);
        macAddressView.setSubtitleText(camera.getMacAddress());
        if(AppConfig.copyMacAddressEnabled){//mac地址长按可以复制
            macAddressView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(camera.getMacAddress());
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getResources().getString(R.string.copy_macaddress_success));
                    // Returning false does not consume the long press.
                    return false;
                }
            });
        }
        // Same rule as anti-flicker: hidden when the config flag is off or the details report no
        // device ID support.
        if (!AppConfig.showDeviceId || (detailsInfo != null && !detailsInfo.isDeviceIdSupported())) {
            deviceIdView.setVisibility(View.GONE);
        }
        
        // Sets the starting enabled state from the current online status; peer callbacks change it
        // later.
        setViewsEnabled(P2pManager.isOnline(camera.getSerialNumber()));
    }

    @Override
    public void onDestroy() {
        // Removes the two listeners added in onCreate so they stop calling into this activity
        // after it is destroyed.
        P2pManager.removePeerListener(cameraListener);
        camera.removeListener(cameraDataListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String resultAction = data.getAction();
            if ("com.cmcc.hemuyi.ResultActionDeviceName".equalsIgnoreCase(resultAction)) {
                String newDeviceName = data.getStringExtra("com.cmcc.hemuyi.devicename");
                // An empty name is ignored; otherwise it is kept as pending and sent as setting 1,
                // and the item changes only when the reply succeeds.
                if (!TextUtils.isEmpty(newDeviceName)) {
                    deviceName = newDeviceName;
                    sendSettingCommand(1, deviceName);
                }
            } else if ("com.cmcc.hemuyi.ResultActionTimezone".equalsIgnoreCase(resultAction)) {
                String newTimeZone = data.getStringExtra("com.cmcc.hemuyi.timezone");
                if (!TextUtils.isEmpty(newTimeZone)) {
                    timeZone = newTimeZone;
                    // Sent as setting 18; the time zone subtitle and detailsInfo change only on a
                    // successful reply.
                    sendSettingCommand(18, timeZone);
                }
            } else if ("com.cmcc.hemuyi.ResultActionWifiNetwork".equalsIgnoreCase(resultAction)) {
                String wifiNetworkName = data.getStringExtra("com.cmcc.hemuyi.WifiNetworkName");
                // The Wi-Fi name is applied locally at once, with no setting command, and only
                // when details exist.
                if (!TextUtils.isEmpty(wifiNetworkName) && detailsInfo != null) {
                    detailsInfo.setWifiNetworkName(wifiNetworkName);
                    wifiNetworkView.setSubtitleText(detailsInfo.getWifiNetworkName());
                }
            }
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up: the result is set, the activity finishes and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            finish();
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
    final void returnResult() {
        // The result carries the serial and detailsInfo under the same key the details arrived
        // with, so the caller reads them back the same way.
        Intent intent = new Intent();
        intent.setAction("com.cmcc.hemuyi.ResultActionCameraDetals");
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.ResultActionCameraDetals", detailsInfo);
        setResult(RESULT_OK, intent);
    }
    
    /**
     * This runs one setting request, and the field it changes is only updated when the reply
     * arrives. The route is chosen by AppConfig.usePurchaseApi. Both routes send the same
     * setting id and value. The progress dialog stays up until a matching reply dismisses it.
     */
    final void sendSettingCommand(int command, Object args) {
        showProgressDialog();
        if (AppConfig.usePurchaseApi) {
            // The purchase route reports back through purchaseListener with command 1793 and the
            // setting id as valueId.
            PurchaseManager.postRequest(camera.getSerialNumber(), command, args, purchaseListener);
        } else {
            // The XMPP route wraps the setting in command 1793, which xmppListener checks as the
            // reply's top before handling it.
            XmppHelper.send(camera.getSerialNumber(), new XmppRequest(1793, command, args), xmppListener);
        }
    }

    final void setViewsEnabled(boolean enabled) {
        // Name, time zone and anti-flicker need the online flag, details and a shared camera.
        // Wi-Fi ignores the online flag, so an offline shared camera with details has only the
        // Wi-Fi item enabled.
        deviceNameView.setEnabled(enabled && detailsInfo != null && camera.isShared());
        timeZoneView.setEnabled(enabled && detailsInfo != null && camera.isShared());

        antiFlickerView.setEnabled(enabled && detailsInfo != null && camera.isShared());
        wifiNetworkView.setEnabled(detailsInfo != null && camera.isShared());
    }
    
    private void showProgressDialog() {
        // ProgressDialog.show makes it cancelable, but the next line turns that off, so the back
        // key cannot close it and only dismissProgressDialog does.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }
    
    final void dismissProgressDialog() {
        try {
            // The null check makes a second call harmless; an exception from dismiss is printed
            // and not rethrown.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * wifi移动对话框
     */
    final void showWifiChangeDialog() {
        // Any earlier Wi-Fi dialog is closed first so only one is on screen.
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
            // The message is the intro tip followed by three tips on separate lines, numbered 1 to
            // 3.
            wifiDialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(getResources().getString(R.string.change_wifi_network))
                    .setMessage(
                            getString(R.string.change_wifi_network_tip) + "\n1." + getString(R.string.change_wifi_network_tip1) + "\n2."
                                    + getString(R.string.change_wifi_network_tip2) + "\n3." + getString(R.string.change_wifi_network_tip3))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            wifiDialog = null;
                        }
                    }).create();
        if (wifiDialog != null) {
            wifiDialog.setCancelable(true);
            wifiDialog.show();
        }
    }
    
    /**
     * 抗闪烁对话框
     */
    final void showRestartDialog() {
        // With the warning skipped, the pending value chosen in showAntiFlickerDialog is sent
        // straight away.
        if (AppConfig.skipRestartWarning) {
            sendSettingCommand(36, antiFlicker);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(R.string.heads_up)
                    .setMessage(R.string.restart_camera_warning).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // OK sends the pending value as setting 36; the item updates only when
                            // the reply succeeds.
                            sendSettingCommand(36, antiFlicker);
                            CameraSettingDetailsActivity.this.dialog = null;
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel sends nothing and flips the pending value: 50 becomes 60 and
                            // any other value becomes 50.
                            if(antiFlicker == 50){
                                antiFlicker = 60;
                            }else{
                                antiFlicker = 50;
                            }
                            CameraSettingDetailsActivity.this.dialog = null;
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    final void showAntiFlickerDialog() {
        // Any open dialog sharing this field is closed first.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
            dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(R.string.setting_details_anti_flicker)
                    .setSingleChoiceItems(R.array.anti_flicker, detailsInfo.getAntiFlicker() == 60 ? 0 : 1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                antiFlicker = 60;
                            } else {
                                antiFlicker = 50;
                            }
                            dialog.dismiss();
                            showRestartDialog();
                            CameraSettingDetailsActivity.this.dialog = null;
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
    }

    final void showFirmwareUpdateDialog() {
    	String strUpdateAvailable = getString(R.string.update_available_fw_app);
    	// Update type 2 selects the app-only message; either format string receives the camera
    	// address.
    	if (camera.getUpdateInfo().getUpdateType() == 2) {
    		strUpdateAvailable = getString(R.string.update_available_app);
    	}
        dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(getResources().getString(R.string.update_camera))
                .setMessage(String.format(strUpdateAvailable,camera.getAddress())).setPositiveButton(getString(R.string.update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CameraSettingDetailsActivity.this.dialog = null;
                                // Online status is checked again at tap time: online broadcasts
                                // the update request and finishes, offline shows a toast and
                                // stays.
                                if (P2pManager.isOnline(camera.getSerialNumber())) {
                                    Intent intent = new Intent("com.cmcc.hemuyi.UpdateCameraFirmware");
                                    intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getString(R.string.lost_connection));
                                }
                            }
                        }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CameraSettingDetailsActivity.this.dialog = null;
                    }
                }).create();
        // Not cancelable, so the user must pick Update or Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Parcelable snapshot of the camera's detail values, passed in through the launch intent and
     * returned by returnResult.
     */
    public static class CameraSettingDetailsInfo implements Parcelable {

        String timeZone;
        String wifiNetworkName;

        String firmwareVersion;
        String embeddedAppVersion;
        String deviceId;
        String macAddress;

        int antiFlicker;
        private boolean wifiSupported;
        boolean antiFlickerSupported;
        boolean updateSupported;
        boolean deviceIdSupported;
        boolean timeZoneEditable;
        boolean wifiEditable;

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setWifiNetworkName(String wifiNetworkName) {
            this.wifiNetworkName = wifiNetworkName;
        }

        public String getWifiNetworkName() {
            return wifiNetworkName;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setAntiFlicker(int antiFlicker) {
            this.antiFlicker = antiFlicker;
        }

        public int getAntiFlicker() {
            return antiFlicker;
        }

        public void setAntiFlickerSupported(boolean antiFlickerSupported) {
            this.antiFlickerSupported = antiFlickerSupported;
        }

        public boolean isAntiFlickerSupported() {
            return antiFlickerSupported;
        }

        boolean macAddressSupported;
        boolean titleSupported;

        public void setMacAddressSupported(boolean macAddressSupported) {
            this.macAddressSupported = macAddressSupported;
        }

        public void setTitleSupported(boolean titleSupported) {
            this.titleSupported = titleSupported;
        }

        public void setWifiSupported(boolean wifiSupported) {
            this.wifiSupported = wifiSupported;
        }

        public boolean isWifiSupported() {
            return wifiSupported;
        }

        public void setUpdateSupported(boolean updateSupported) {
            this.updateSupported = updateSupported;
        }

        public void setDeviceIdSupported(boolean deviceIdSupported) {
            this.deviceIdSupported = deviceIdSupported;
        }

        public boolean isDeviceIdSupported() {
            return deviceIdSupported;
        }

        public void setTimeZoneEditable(boolean timeZoneEditable) {
            this.timeZoneEditable = timeZoneEditable;
        }

        public boolean isTimeZoneEditable() {
            return timeZoneEditable;
        }

        public void setWifiEditable(boolean wifiEditable) {
            this.wifiEditable = wifiEditable;
        }

        public boolean isWifiEditable() {
            return wifiEditable;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(timeZone);
            out.writeString(wifiNetworkName);

            out.writeString(firmwareVersion);
            out.writeString(embeddedAppVersion);
            out.writeString(deviceId);
            out.writeString(macAddress);

            out.writeInt(antiFlicker);
            // Fields are written in the order readInfo reads them, and the flag array's length
            // must match the five it allocates. Only these five flags are carried; wifiSupported,
            // macAddressSupported and titleSupported are not written, so they read back as false.
            out.writeBooleanArray(new boolean[] { antiFlickerSupported, updateSupported, deviceIdSupported, timeZoneEditable, wifiEditable });
        }

        public static final Parcelable.Creator<CameraSettingDetailsInfo> CREATOR = new Parcelable.Creator<CameraSettingDetailsInfo>() {

            @Override
            public CameraSettingDetailsInfo createFromParcel(Parcel in) {
                return readInfo(in);
            }

            @Override
            public CameraSettingDetailsInfo[] newArray(int size) {
                return newInfoArray(size);
            }

            public CameraSettingDetailsInfo readInfo(Parcel in) {
                CameraSettingDetailsInfo info = new CameraSettingDetailsInfo();
                info.timeZone = in.readString();
                info.wifiNetworkName = in.readString();

                info.firmwareVersion = in.readString();
                info.embeddedAppVersion = in.readString();
                info.deviceId = in.readString();
                info.macAddress = in.readString();

                info.antiFlicker = in.readInt();
                // Size 5 matches the array written in writeToParcel; flags are assigned by
                // position in the same order.
                boolean flags[] = new boolean[5];
                in.readBooleanArray(flags);
                info.antiFlickerSupported = flags[0];
                info.updateSupported = flags[1];
                info.deviceIdSupported = flags[2];
                info.timeZoneEditable = flags[3];
                info.wifiEditable = flags[4];
                
                return info;
            }

            public CameraSettingDetailsInfo[] newInfoArray(int size) {
                return new CameraSettingDetailsInfo[size];
            }
        };
    }
}
