/*
 * Shows one camera's detail rows and lets the user change its name, time zone and anti-flicker
 * frequency. onCreate resolves the camera and its settings snapshot from the arguments and
 * registers peer, camera-info and profile-broadcast listeners, which onDestroy removes again.
 * initViews builds the rows and attaches the helper listeners, and these reach back into this
 * fragment's package-private fields. Edits are staged in the new* fields, sent by sendSetting, and
 * applied to the model and rows by a result listener only once the camera reports success.
 * refreshState and setItemEnabled decide which rows are usable.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.closeli.data.ItemActionListener;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.setting.CameraSettingDetailsActivity.CameraSettingDetailsInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.util.Timer;

/** 摄像头详细资料 */
@SuppressLint("NewApi")
public class CameraDetailsFragment extends SettingFragment {

    // 控件声明
    View rootView;// 根view
    /**
     * Rows are kept as fields because refreshState, setItemEnabled and the helper listeners read
     * and toggle them after initViews has run.
     */
    SettingItemView deviceNameItem;// 设备名称
    SettingItemView timezoneItem;// 时区
    SettingItemView antiFlickerItem;// 防闪烁频率
    SettingItemView firmwareItem;// 固件升级
    /**
     * Only initViews uses this row; it is hidden when the snapshot says Wi-Fi is not editable.
     */
    private SettingItemView macItem;// MAC地址

    // 成员变量声明
    CameraInfo camera;// 摄像头实体类
    /**
     * Settings snapshot taken from the arguments and replaced by ProfileReceiver on each matching
     * profile broadcast; openDetails hands it back to the caller. It may be null, and refreshState
     * then keeps the editable rows disabled.
     */
    CameraSettingDetailsInfo details;
    /**
     * Pending values are staged here before or while a change is requested. They are copied into
     * camera or details only when a success reply for the matching value id comes back.
     */
    String newDeviceName;// 名字
    String newTimezone;// 时区
    /**
     * The shown code only ever sets this to 50 or 60: AntiFlickerSelectCallback sets it and
     * CancelRestartListener flips it.
     */
    int newAntiFlicker;// 防闪烁频率
    /**
     * Shared by the restart dialog and the failure dialog. Each show dismisses the previous dialog
     * first, and the dialog button listeners reset this field to null.
     */
    AlertDialog alertDialog;
    MaterialDialog updateDialog;// 固件对话框
    /**
     * Tap counter and reset timer for the hidden model-id gesture; ModelTapListener and
     * ModelTapResetTask own both.
     */
    int tapCount;// 点击次数
    Timer tapTimer;// 点击计时

    /**
     * Built on the thread that constructs the fragment, so CameraEventListener can move peer
     * callbacks onto that thread before views are touched.
     */
    Handler handler = new MessageHandler(this);
    private EventCallback cameraListener = new CameraEventListener(this);

    /**
     * XMPP 设置结果回调
     **/
    private ResponseListener xmppListener = new XmppResultListener(this);
    
    /** 设置结果回调 **/
    private final SettingCallback purchaseListener = new PurchaseResultListener(
            this);
    /**
     * Registered on the camera in onCreate and removed in onDestroy; it refreshes the firmware
     * rows on the UI thread.
     */
    private ItemActionListener cameraInfoListener = new CameraInfoListener(
            this);

    /**
     * Registered on the host activity in onCreate; onDestroy must unregister it on that same
     * activity.
     */
    private final BroadcastReceiver profileReceiver = new ProfileReceiver(this);
    
    /** 默认的构造函数 **/
    public CameraDetailsFragment() {
    }

    /**
     * 创建摄像头详细资料对象
     * 
     * @param callback
     *            BundleCallback
     * @param fragmentManager
     *            FragmentActivity
     */
    public CameraDetailsFragment(BundleCallback callback,
            android.support.v4.app.FragmentActivity fragmentManager) {
        super(callback, fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the three registrations made in onCreate is undone in onDestroy.
        P2pManager.addPeerListener(cameraListener);

        Bundle bundle = getArguments();
        // Without arguments, camera and details stay null. initViews and onDestroy read camera
        // without a check, so arguments carrying a source serial are a precondition.
        if (bundle != null) {
            String src = bundle.getString("com.cmcc.hemuyi.src");
            // The serial under the src key selects the camera object from the manager. The details
            // parcel uses the same key that openDetails writes it back under.
            camera = CameraManager.getInstance().getCameraInfo(src);
            camera.addListener(cameraInfoListener);
            details = bundle.getParcelable("com.cmcc.hemuyi.ResultActionCameraDetals");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.getprofile");
        // Only profile broadcasts with this action reach ProfileReceiver.
        getActivity().registerReceiver(profileReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run before any listener touches the row
        // fields.
        rootView = inflater.inflate(R.layout.camera_setting_details, null);
        initViews();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate's registrations; unregisterReceiver needs the same activity that
        // registered the receiver.
        P2pManager.removePeerListener(cameraListener);
        camera.removeListener(cameraInfoListener);
        getActivity().unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    // 初始化控件
    @SuppressWarnings("nls")
	private void initViews() {
        // Tapping the title acts like the back key: openDetails returns the snapshot to the
        // caller.
        rootView.findViewById(R.id.camera_details_tv_title)
                .setOnClickListener(new TitleClickListener(this));

        deviceNameItem = (SettingItemView) rootView
                .findViewById(R.id.camera_details_siv_device_name);
        deviceNameItem.setSubtitleText(camera.getAddress());
        deviceNameItem.setOnClickListener(new DeviceNameClickListener(this));
        // The name row hides only when a snapshot says Wi-Fi is unsupported; without a snapshot it
        // stays visible.
        if (details != null && !details.isWifiSupported()) {
            deviceNameItem.setVisibility(View.GONE);
        }

        timezoneItem = (SettingItemView) rootView
                .findViewById(R.id.camera_details_siv_time_zone);
        timezoneItem.setOnClickListener(new TimezoneClickListener(this));
        // Without a snapshot there is no zone to show, so the row starts disabled, and
        // refreshState keeps it that way until details arrives.
        if (details != null) {
            timezoneItem.setSubtitleText(TimeZoneUtils2.getZoneName(this.getActivity(),
                    details.getTimeZone()));
        } else {
            setItemEnabled(timezoneItem, false);
        }
        // The row is hidden either by the app-wide switch or by a snapshot that marks the zone as
        // not editable.
        if (!AppConfig.showTimeZone
                || (details != null && !details.isTimeZoneEditable())) {
            timezoneItem.setVisibility(View.GONE);
        }
        // The Wi-Fi row of the shared layout is the details page's (CameraSettingDetailsActivity).
        rootView.findViewById(R.id.camera_details_siv_wifi_network).setVisibility(View.GONE);

        antiFlickerItem = (SettingItemView) rootView
                .findViewById(R.id.camera_details_siv_anti_flicker);
        // A value of 60 or 50 maps to its label and any other value leaves the subtitle blank; for
        // example, 0 shows an empty subtitle. ProfileReceiver and both result listeners repeat
        // this mapping.
        if (details != null) {
            String subtitle = "";
            if (details.getAntiFlicker() == 60) {
                subtitle = this.getString(R.string.setting_anti_flicker_60hz);
            } else if (details.getAntiFlicker() == 50) {
                subtitle = this.getString(R.string.setting_anti_flicker_50hz);
            }
            antiFlickerItem.setSubtitleText(subtitle);
        }
        antiFlickerItem.setOnClickListener(new AntiFlickerClickListener(this));
        if (!AppConfig.antiFlickerEnabled
                || (details != null && !details.isAntiFlickerSupported())) {
            antiFlickerItem.setVisibility(View.GONE);
        }

        // The version rows and the tap gesture for the model id are filled only when update info
        // exists. FirmwareInfoRefreshTask repeats this fill when the info changes later.
        CameraUpdateInfo updateInfo = camera.getUpdateInfo();
        if (updateInfo != null) {
            ((SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_firmware))
                    .setSubtitleText(updateInfo.getFirmwareVersion());
            rootView.findViewById(R.id.camera_details_siv_firmware)
                    .setOnClickListener(new ModelTapListener(this));

            ((SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_embedded_app))
                    .setSubtitleText(updateInfo.getEmbeddedAppVersion());
        }
        // firmwareItem stays null when updates are off, which is why refreshState and
        // FirmwareInfoRefreshTask check it before use. The row is shown only while
        // needsUpdateAttention is true.
        if (AppConfig.isCameraUpdateEnabled) {
            firmwareItem = (SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_update);
            firmwareItem.setOnClickListener(new FirmwareClickListener(this));
            firmwareItem.setVisibility(camera.needsUpdateAttention() ? View.VISIBLE : View.GONE);
        } else {
            rootView.findViewById(R.id.camera_details_ll_camera_version_block)
                    .setVisibility(View.GONE);
        }

        // Model Type
        if (AppConfig.ShowModelType) {
            // An empty or null device type shows the none label instead.
            if (!TextUtils.isEmpty(camera.getDeviceType())) {
                ((SettingItemView) rootView
                        .findViewById(R.id.camera_details_siv_model_type))
                        .setSubtitleText(camera.getDeviceType());
            } else {
                ((SettingItemView) rootView
                        .findViewById(R.id.camera_details_siv_model_type))
                        .setSubtitleText(getString(R.string.schedule_none));
            }
        } else {
            rootView.findViewById(R.id.camera_details_siv_model_type)
                    .setVisibility(View.GONE);
        }

        // Device id
        if (!TextUtils.isEmpty(camera.getHwDeviceId())) {
            ((SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_device_id))
                    .setSubtitleText(camera.getHwDeviceId());
        } else {
            ((SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_device_id))
                    .setSubtitleText(getString(R.string.schedule_none));
        }
        // For this region the device-id row takes the IMEI title string instead of its default
        // title.
        if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            ((SettingItemView) rootView
                    .findViewById(R.id.camera_details_siv_device_id))
                    .setTitleText(getString(R.string.setting_details_device_imei));
        }

        // Mac Address
        macItem = (SettingItemView) rootView
                .findViewById(R.id.camera_details_siv_mac_addr);
        macItem.setSubtitleText(camera.getMacAddress());
        // The long-press copy listener is attached only when the app config allows it.
        if (AppConfig.copyMacAddressEnabled) {
            macItem.setOnLongClickListener(new MacLongClickListener(this));
        }

        // The device-id row hides through the app switch or through a snapshot without device-id
        // support.
        if (!AppConfig.showDeviceId
                || (details != null && !details.isDeviceIdSupported())) {
            rootView.findViewById(R.id.camera_details_siv_device_id)
                    .setVisibility(View.GONE);
        }

        // The MAC row follows the snapshot's Wi-Fi-editable flag.
        if (details != null && !details.isWifiEditable()) {
            macItem.setVisibility(View.GONE);
        }

        // Row state starts from the current peer online status; later changes arrive through
        // MessageHandler, ProfileReceiver and CameraEventListener.
        refreshState(P2pManager.isOnline(camera.getSerialNumber()));
        updateBusyState();
    }

    /** 发送设置请求 **/
    void sendSetting(int id, Object value) {
        // The progress dialog is shown only when ShowSettingProgress is set; the result listeners
        // dismiss it on a matching reply.
        if (AppConfig.ShowSettingProgress) {
            showProgress();
        }
        // The build config picks one transport. Replies come back through purchaseListener or
        // xmppListener, and both check class 0x701 and the value id passed here.
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(camera.getSerialNumber(), id, value,
                    purchaseListener);
        } else {
            XmppHelper.send(camera.getSerialNumber(), new XmppRequest(0x701, id,
                    value), xmppListener);
        }
    }

    // 设置选项的各种情景，断网，消息
    final void refreshState(boolean cameraConnected) {
        // Rows are usable only when the camera is connected and isShared is true, or whenever
        // isNightVision is true regardless of connection. For example, a camera that is connected
        // but neither shared nor night-vision gives false.
        boolean enabled = (cameraConnected && camera.isShared())
                || camera.isNightVision();

        // A missing snapshot disables all three editable rows even when the camera is reachable.
        if (enabled && details != null) {
            setItemEnabled(deviceNameItem, true);
            setItemEnabled(timezoneItem, true);
            setItemEnabled(antiFlickerItem, true);
        } else {
            setItemEnabled(deviceNameItem, false);
            setItemEnabled(timezoneItem, false);
            setItemEnabled(antiFlickerItem, false);
        }

        // The firmware row's usability follows needsUpdateAttention rather than connectivity.
        if (AppConfig.isCameraUpdateEnabled && firmwareItem != null) {
            setItemEnabled(firmwareItem, camera.needsUpdateAttention());
        }

        // Busy states override whatever was just set, so this call must stay last.
        updateBusyState();
    }

    // 更新选项状态
    private void updateBusyState() {
        // Any of the four busy conditions forces the rows off. setItemEnabled checks the same
        // conditions, so here the rows end up truly disabled rather than selected, and taps do
        // nothing.
        if (camera.isSnapshotSupported() || camera.isDoorbellModel()
                || camera.isUpdateDownloading() || camera.isUpdateInstalling()) {
            setItemEnabled(deviceNameItem, false);
            setItemEnabled(timezoneItem, false);
            setItemEnabled(antiFlickerItem, false);
        }
    }

    /**
     * There are three outcomes. true gives an enabled, unselected row. false gives a truly
     * disabled row when tips are off or the camera is busy; otherwise the row stays clickable but
     * selected, and every click listener treats selected as a request to open the failure dialog.
     * Example: tips on, camera idle and offline gives enabled plus selected, so a tap shows the
     * failure dialog.
     */
    private void setItemEnabled(View item, boolean enabled) {
        if (enabled) {
            item.setEnabled(true);
            item.setSelected(false);
        } else {
            if (!AppConfig.ShowDisabledTips || camera.isSnapshotSupported()
                    || camera.isDoorbellModel() || camera.isUpdateDownloading()
                    || camera.isUpdateInstalling()) {
                item.setEnabled(false);
                item.setSelected(false);
            } else {
                item.setEnabled(true);
                item.setSelected(true);
            }
        }
    }

    /**
     * Preselects position 0 when the snapshot says 60 and position 1 for anything else. details is
     * non-null here because refreshState leaves this row enabled and unselected only when a
     * snapshot exists.
     */
    final void showAntiFlickerDialog() {
        new MaterialDialogBuilder(this.getActivity())
                .title(R.string.setting_details_anti_flicker).cancelable(true)
                .items(R.array.anti_flicker).alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(details.getAntiFlicker() == 60 ? 0 : 1, new AntiFlickerSelectCallback(this))
                .show();
    }

    final void showRestartDialog() {
        // When the warning is skipped, the pending frequency is sent at once. Otherwise OK sends
        // it through RestartConfirmListener and Cancel goes to CancelRestartListener.
        if (AppConfig.skipRestartWarning) {
            sendSetting(0x24, newAntiFlicker);
        } else {
            // Dismissing an earlier restart or failure dialog first keeps at most one shared
            // alertDialog on screen.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = UiCompatUtils
                    .createAlertDialogBuilder(this.getActivity())
                    .setTitle(R.string.heads_up)
                    .setMessage(R.string.restart_camera_warning)
                    .setPositiveButton(R.string.btn_ok,
                            new RestartConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel,
                            new CancelRestartListener(this))
                    .create();
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    final void showUpdateDialog() {
        // The same replace-then-show rule applies to the update dialog. It is not cancelable, so
        // only UpdateDialogCallback's buttons close it and clear this field.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        // The dialog message is formatted with the app's own version string.
        updateDialog = new MaterialDialogBuilder(this.getActivity())
                .title(R.string.update_camera)
                .content(getString(R.string.update_camera_match,
                        com.arcsoft.privarex.andlink.activity.AndLinkAboutActivity.getAppVersion(this.getActivity())))
                .cancelable(false).negativeText(R.string.btn_cancel).positiveText(R.string.update)
                .callback(new UpdateDialogCallback(this))
                .show();
    }

    /**
     * Shown when a selected row is tapped; its button closes it through OkDialogListener, which
     * also clears alertDialog.
     */
    final void showFailureDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = UiCompatUtils.createAlertDialogBuilder(hostActivity)
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(
                        getResources().getString(R.string.setting_face_got_it),
                        new OkDialogListener(this)).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    // 界面已销毁时处理设置结果
    final void handleResult(String cameraId, int condition, int valueId,
            Object value, int result) {
        // Only a successful reply (result 0) for this camera under class 0x701 changes anything.
        // The value ids are the same ones the live listeners handle, but no rows are touched here.
        if (camera.getSerialNumber().equalsIgnoreCase(cameraId)
                && condition == 0x701 && result == 0) {
            // The application context is used because this path runs after the fragment's view is
            // gone.
            Context ctx = IPCamApplication.getAppContext();
            if (valueId == 0x01) {
                camera.setDisplayName(newDeviceName);
                Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.devicename", camera.getAddress());
                ctx.sendBroadcast(intent);
            } else if (valueId == 0x12) {
                details.setTimeZone(newTimezone);
                Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
                intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.timezone", newTimezone);
                ctx.sendBroadcast(intent);
            } else if (valueId == 0x24) {
                // A successful anti-flicker reply only updates the snapshot; unlike the name and
                // zone branches, it sends no broadcast.
                details.setAntiFlicker(newAntiFlicker);
            }
        }
    }

    @Override
    protected void showProgress() {
        DeviceUtils.showProgressDialog(hostActivity, 0);
    }

    @Override
    protected void dismissProgress() {
        DeviceUtils.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both edit screens use request code 0, so the returned intent's action tells which screen
        // answered.
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)
                && (data != null)) {
            final String action = data.getAction();
            if ("com.cmcc.hemuyi.ResultActionDeviceName"
                    .equalsIgnoreCase(action)) {
                String deviceName = data
                        .getStringExtra("com.cmcc.hemuyi.devicename");
                // An empty name is ignored. A new name is applied to the camera model and row
                // right away, and newDeviceName keeps it for a later name reply.
                if (!TextUtils.isEmpty(deviceName)) {
                    newDeviceName = deviceName;
                    camera.setDisplayName(newDeviceName);
                    deviceNameItem.setSubtitleText(camera.getAddress());
                }
            } else if ("com.cmcc.hemuyi.ResultActionTimezone"
                    .equalsIgnoreCase(action)) {
                String timezone = data
                        .getStringExtra("com.cmcc.hemuyi.timezone");
                // An empty zone is ignored. The snapshot and subtitle change immediately, and
                // newTimezone keeps the value for a later time-zone reply.
                if (!TextUtils.isEmpty(timezone)) {
                    newTimezone = timezone;
                    details.setTimeZone(newTimezone);
                    timezoneItem.setSubtitleText(TimeZoneUtils2.getZoneName(
                            this.getActivity(), newTimezone));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean handleKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        // Back is consumed after openDetails hands the snapshot to the caller; every other key
        // goes to the base class.
        case KeyEvent.KEYCODE_BACK: {
            openDetails();
            handled = true;
            break;
        }
        default: {
            handled = super.handleKey(keyCode, event);
            break;
        }
        }
        return handled;
    }

    // 返回详细资料结果
    final void openDetails() {
        // The bundle uses the same keys onCreate reads from the arguments. Nothing is delivered
        // when callback is null.
        Bundle data = new Bundle();
        data.putString("com.cmcc.hemuyi.src", camera.getSerialNumber());
        data.putParcelable("com.cmcc.hemuyi.ResultActionCameraDetals", details);
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * Reached only through ModelTapListener's ten-tap gesture. The dialog is not cancelable, and
     * its single button dismisses it through DismissDialogCallback.
     */
    final void showModelId() {
        new MaterialDialogBuilder(hostActivity)
                .title("ModelId").content("" + camera.getModelCode())
                .cancelable(false).positiveText("Cancel")
                .callback(new DismissDialogCallback(this))
                .show();
    }
}
