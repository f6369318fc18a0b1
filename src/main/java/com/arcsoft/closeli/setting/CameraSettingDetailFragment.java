/*
 * Shows one camera's details (name, time zone, anti-flicker, firmware, IDs, MAC) and lets the user
 * change the editable ones. onCreate resolves the camera from the arguments and hooks a connection
 * listener, a camera-info listener and a profile broadcast receiver, which onDestroy releases.
 * initViews fills the rows once; updateItems and applyRestrictions then recompute which editable
 * rows are enabled, shown with a failure hint, or disabled whenever connection state or the
 * profile changes. sendSetting pushes a change, and the outcome arrives in xmppResponseListener or
 * settingEndListener depending on AppConfig.useSettingSender. Both listeners commit the pending
 * value held in newDeviceName, newTimeZone or antiFlickerHz.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.CameraListener;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.connection.ConnectionEvents.XmppEventType;
import com.arcsoft.closeli.connection.DeviceRegistry;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.CameraUpdateInfo;
import com.arcsoft.closeli.purchase.CameraSettingSender;
import com.arcsoft.closeli.purchase.SendCallbacks;
import com.arcsoft.closeli.setting.CameraSettingDetailsActivity.CameraSettingDetailsInfo;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.utils.DialogUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.arcsoft.closeli.xmpp.XmppCallbacks.XmppResponseListener;
import com.arcsoft.closeli.xmpp.XmppErrorMessage;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppSender;
import com.privarex.materialdialog.MaterialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CameraSettingDetailFragment extends BaseFragment {

	private CameraInfo camera;	// 摄像机
	private CameraSettingDetailsInfo cameraDetails;	// 设备参数

	private View rootView;	// 根布局视图
	/**
	 * Assigned only by initViews, so these stay null when the camera is not found; updateItem also
	 * stays null when AppConfig.firmwareUpdateEnabled is off.
	 */
	private SettingItemView updateItem, deviceNameItem, timeZoneItem, antiFlickerItem, macAddrItem;
	private AlertDialog alertDialog;
	/**
	 * Pending values: set in onActivityResult, then committed to the camera and the labels when a
	 * successful type 1 or type 18 result arrives.
	 */
	private String newDeviceName;
	private String newTimeZone;
	/**
	 * Holds 60 or 50 once the dialog is used; the result handlers read it to build the subtitle
	 * and store it in cameraDetails.
	 */
	private int antiFlickerHz;//选中的电源频率
	/**
	 * The firmware update dialog; at most one is kept, and each new one replaces the last.
	 */
	private MaterialDialog materialDialog;
	/**
	 * Lets onDestroy unregister only when onCreate actually reached the registration, which it
	 * skips when the camera lookup fails.
	 */
	private boolean profileReceiverRegistered;

	public CameraSettingDetailFragment() {
		super();
	}

	/**
	 * The callback is what returnToDetails hands its result bundle to.
	 */
	public CameraSettingDetailFragment(BundleCallback callback, FragmentActivity activity) {
		super(callback, activity);
	}
    /**
     * 创建Fragment时会调用此函数
     *
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before the arguments are checked, so onDestroy removes it unconditionally.
		DeviceRegistry.addListener(cameraListener);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the camera is not found the method returns before the receiver is registered, and
			// onDestroy then skips the camera and the receiver.
			camera = CameraManager.getInstance().getCamera(bundle.getString("com.cmcc.hemuyi.src"));
			if (camera == null) {
				return;
			}

			camera.addInfoListener(cameraInfoListener);
			// May be null; then the editable rows stay disabled until a profile broadcast supplies
			// details.
			cameraDetails = bundle.getParcelable("com.cmcc.hemuyi.ResultActionCameraDetals");
		}
		//创建Broadcast接收消息对象
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.hemuyi.getprofile");
		// Registered on the hosting activity, so it must be unregistered there in onDestroy.
		getActivity().registerReceiver(profileReceiver, filter);
		profileReceiverRegistered = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When camera is null, initViews is skipped and every row field stays null, so nothing
		// else may touch them in that case.
		rootView = inflater.inflate(R.layout.camera_setting_details, null);
		if (camera != null) {
			initViews();
		}
		return rootView;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy so getActivity is still available for unregistering.
		DeviceRegistry.removeListener(cameraListener);
		if (camera != null) {
			camera.removeInfoListener(cameraInfoListener);
		}
		if (profileReceiverRegistered) {
			getActivity().unregisterReceiver(profileReceiver);
			profileReceiverRegistered = false;
		}
		super.onDestroy();
	}

    /**
     * 初始化各个设置项视图
     *
     */
	private void initViews() {
		View title = rootView.findViewById(R.id.camera_details_tv_title);
		// Tapping the title leaves the page the same way the back key does.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				returnToDetails();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		deviceNameItem = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_name);
		deviceNameItem.setSubtitleText(camera.getName());
		deviceNameItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				// A selected row is the "disabled with hint" state set by setItemEnabled, so the
				// tap shows the failure dialog instead of opening the editor.
				if (deviceNameItem.isSelected()) {
					showOperationFailedDialog();
				} else {
					Intent intent = new Intent(getActivity(), CameraSettingDeviceNameEditActivity.class);
					intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
					intent.putExtra("com.cmcc.hemuyi.devicename",camera.getName());
					// Request code 0 is what onActivityResult checks for; both editors share it
					// and are told apart by the result action.
					startActivityForResult(intent, 0);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Hidden only when details exist and report no support; with null details the row stays
		// visible but disabled.
		if(cameraDetails != null){
			if(!cameraDetails.isDeviceNameSupported()){
				deviceNameItem.setVisibility(View.GONE);
			}
		}


		timeZoneItem = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_time_zone);
		timeZoneItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				if (timeZoneItem.isSelected()) {
					showOperationFailedDialog();
				} else {
					Intent intent = new Intent(getActivity(), CameraSettingTimezoneEditActivity.class);
					intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
					// Reached only for an enabled, unselected row, and updateItems grants that
					// state only when cameraDetails is non-null.
					intent.putExtra("com.cmcc.hemuyi.timezone",cameraDetails.getTimeZone());
					startActivityForResult(intent, 0);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if(cameraDetails != null){
			timeZoneItem.setSubtitleText(TimeZoneUtils.getTimeZoneDisplayName(getActivity(),cameraDetails.getTimeZone()));
		}
		else{
			// Early state only; updateItems at the end of initViews sets it again.
			setItemEnabled(timeZoneItem, false);
		}

		// Hidden when the feature flag is off, or when it is on and the details report no support;
		// null details leave it visible.
		if(AppConfig.timeZoneSettingEnabled){
			if(cameraDetails != null){
				if(!cameraDetails.isTimeZoneSupported()){
					timeZoneItem.setVisibility(View.GONE);
				}
			}
		}
		else{
			timeZoneItem.setVisibility(View.GONE);
		}

		antiFlickerItem = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_anti_flicker);
		if(cameraDetails != null){
			// Values other than 60 or 50 leave the subtitle empty.
			String str = "";
			if(cameraDetails.getAntiFlicker() == 60){
				str = getString(R.string.setting_anti_flicker_60hz);
			}
			else if(cameraDetails.getAntiFlicker() == 50){
				str = getString(R.string.setting_anti_flicker_50hz);
			}
			antiFlickerItem.setSubtitleText(str);
		}
		antiFlickerItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				if (antiFlickerItem.isSelected()) {
					showOperationFailedDialog();
				} else {
					showAntiFlickerDialog();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if(AppConfig.antiFlickerSettingEnabled){
			if(cameraDetails != null){
				if(!cameraDetails.isAntiFlickerSupported()){
					antiFlickerItem.setVisibility(View.GONE);
				}
			}
		}
		else{
			antiFlickerItem.setVisibility(View.GONE);
		}

		// Without update info, the firmware and embedded-app rows keep their layout defaults and
		// no tap counter is attached.
		CameraUpdateInfo updateInfo = camera.getUpdateInfo();
		if (updateInfo != null) {
			SettingItemView firmware = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_firmware);
			firmware.setSubtitleText(updateInfo.getFirmwareVersion());
			rootView.findViewById(R.id.camera_details_siv_firmware).setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					VdsAgent.onClick(this, view);
					// The tenth tap inside the window opened by the first shows debug info: tap 1
					// starts a 10 s timer, taps 2–9 only count, and tap 10 cancels the timer,
					// resets to 0 and opens the dialog. If the timer fires first, the count
					// returns to 0 and the next tap opens a new window.
					firmwareTapCount++;
					if (firmwareTapCount >= 10) {
						if (tapResetTimer != null) {
							tapResetTimer.cancel();
							tapResetTimer = null;
						}
						firmwareTapCount = 0;
						showDebugInfo();
					}
					// Checked after the reset above, so a tenth tap (count now 0) does not start a
					// new timer.
					if (firmwareTapCount == 1) {
						if (tapResetTimer != null) {
							tapResetTimer.cancel();
							tapResetTimer = null;
						}
						tapResetTimer = new Timer();
						// TimerTask runs on the Timer's own thread, so the reset happens off the
						// UI thread.
						tapResetTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								firmwareTapCount = 0;
							}
						}, 10 * 1000);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			SettingItemView embeddedApp = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_embedded_app);
			embeddedApp.setSubtitleText(updateInfo.getEmbeddedAppVersion());
		}


		if (AppConfig.firmwareUpdateEnabled) {
			updateItem = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_update);
			updateItem.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					VdsAgent.onClick(this, view);
					IPCamApplication.getStatistic().onEvent("1_Settings_UpdateCamera");
					if (updateItem.isSelected()) {
						showOperationFailedDialog();
					} else {
						showUpdateDialog();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// Shown only when the camera reports new firmware; cameraInfoListener refreshes this
			// later.
			updateItem.setVisibility((camera.hasNewFirmware() ? View.VISIBLE : View.GONE));
		} else {// 固件升级关闭
			// Hides the whole version block, including the firmware rows filled above.
			rootView.findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
		}

		if (AppConfig.modelTypeEnabled) {
			if (!TextUtils.isEmpty(camera.getModelType())) {
				SettingItemView modeltype = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_model_type);
				modeltype.setSubtitleText(camera.getModelType());
			} else {
				SettingItemView modeltype = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_model_type);
				modeltype.setSubtitleText(getString(R.string.schedule_none));
			}
		} else {// 设备型号关闭
			rootView.findViewById(R.id.camera_details_siv_model_type).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(camera.getDeviceId())) {
			SettingItemView did = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_id);
			did.setSubtitleText(camera.getDeviceId());
		} else {
			SettingItemView did = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_id);
			did.setSubtitleText(getString(R.string.schedule_none));
		}

		if (AppConfig.operator == AppConfig.Operator.ChinaMobile) {
			SettingItemView did = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_id);
			// For this one operator setting, the device ID row gets the IMEI title instead.
			did.setTitleText(getString(R.string.setting_details_device_imei));
		}

		macAddrItem = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_mac_addr);
		macAddrItem.setSubtitleText(camera.getMacAddress());
		if(AppConfig.copyMacAddressEnabled){
			// Long press copies the MAC through the legacy text ClipboardManager and returns true
			// so no click follows.
			macAddrItem.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(FragmentActivity.CLIPBOARD_SERVICE);
					cm.setText(camera.getMacAddress());
					SystemUtils.showToastText(getActivity(),
							getResources().getString(R.string.copy_macaddress_success));
					return true;
				}
				
			});
		}

		// Same visibility rule as the time-zone row: the flag must be on, and null details leave
		// the row visible.
		if (AppConfig.deviceIdEnabled) {
			if(cameraDetails != null){
				if(!cameraDetails.isDeviceIdSupported()){
					rootView.findViewById(R.id.camera_details_siv_device_id).setVisibility(View.GONE);
				}
			}
		}
		else{
			rootView.findViewById(R.id.camera_details_siv_device_id).setVisibility(View.GONE);
		}
		
		if(cameraDetails != null){
			if(!cameraDetails.isMacAddressSupported()){
				macAddrItem.setVisibility(View.GONE);
			}
		}

		// The initial enable state comes from the registry's connection status; updateItems
		// already applies restrictions, so the next call only repeats them.
		updateItems(DeviceRegistry.isConnected(camera.getSrc()));
		applyRestrictions();
	}

	// 向摄像机发送参数设置
	private void sendSetting(int type, Object value) {
		// Each result handler dismisses this dialog when it sees its own camera and message id
		// 1793.
		if (AppConfig.showSettingProgress) {
			showProgressDialog();
		}

		if (AppConfig.useSettingSender) {
			// The chosen transport decides which listener gets the result, so both listeners must
			// handle the same types.
			CameraSettingSender.sendSetting(camera.getSrc(), type, value, settingEndListener);
		} else {
			// Message id 1793 is the same id xmppResponseListener filters results on.
			XmppSender.sendMessage(camera.getSrc(), new XmppMessage(1793, type, value), xmppResponseListener);
		}
	}
    /**
     * Handler在接收到消息之后的操作方法
     *
     */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
            //对在线设备的显示更新
			if (msg.what == 1) {
				updateItems(true);
			}
            //对离线设备的显示更新
			else if (msg.what == 2) {
				updateItems(false);
			}
		}
	};

	private CameraListener cameraListener = new CameraListener() {

		@Override
		public void onPeerConnected(String src) {
			// Compared case-insensitively; events for other cameras are ignored.
			if (src.equalsIgnoreCase(camera.getSrc())) {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onRemoteConnect(String arg0, int arg1, Object arg2) {
		}

		@Override
		public void onPeerDisconnected(String src) {
			if (src.equalsIgnoreCase(camera.getSrc())) {
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onXmppMessage(XmppEventType type, Object message) {
			// Only error messages with id 1816 from this camera count; their value is read as an
			// int, -1 is ignored, and any other value is stored as the firmware status before the
			// rows are refreshed.
			if ((type == XmppEventType.CameraMessage) && (message instanceof XmppErrorMessage)) {
				if (((XmppErrorMessage) message).getMsgId() == 1816) {
					XmppMessage msg = (XmppMessage) message;
					if (camera.getSrc().equalsIgnoreCase(msg.getSrc())) {
						int level = Integer.parseInt(String.valueOf(msg.getValue()));
						if (level != -1) {
							camera.setFirmwareStatus(level);
							updateItems(DeviceRegistry.isConnected(camera.getSrc()));
						}
					}
				}
			}
		}
	};


	/**
	 * Xmpp回应观察者
	 */
	private XmppResponseListener xmppResponseListener = new XmppResponseListener() {

		@Override
		public void onSendXmppMessageEnd(String src, XmppErrorMessage error, XmppResponse response) {
			// Results for other cameras or message ids are ignored and leave the progress dialog
			// up. A status of 0 commits the pending value by type: 1 for the name, 18 for the time
			// zone, 36 for anti-flicker. Any other status only shows a toast.
			if (camera.getSrc().equalsIgnoreCase(src) && (response.getMsgId() == 1793)) {
				dismissProgressDialog();
				if (response.getStatus() == 0) {
					if (response.getType() == 1) {
						camera.setName(newDeviceName);
						deviceNameItem.setSubtitleText(camera.getName());

						// Broadcasts the new name so other screens listening for this action can
						// update.
						Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
						intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
						intent.putExtra("com.cmcc.hemuyi.devicename",camera.getName());
						getActivity().sendBroadcast(intent);
					} else if (response.getType() == 18) {
						// Stores the new zone in cameraDetails, so returnToDetails passes it back.
						cameraDetails.setTimeZone(newTimeZone);
						timeZoneItem.setSubtitleText(TimeZoneUtils.getTimeZoneDisplayName(getActivity(), newTimeZone));

						Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
						intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
						intent.putExtra("com.cmcc.hemuyi.timezone",newTimeZone);
						getActivity().sendBroadcast(intent);
					}
					else if (response.getType() == 36) {
						String str = "";
						if(antiFlickerHz == 60){
							str = getString(R.string.setting_anti_flicker_60hz);
						}
						else if(antiFlickerHz == 50){
							str = getString(R.string.setting_anti_flicker_50hz);
						}
						cameraDetails.setAntiFlicker(antiFlickerHz);
						antiFlickerItem.setSubtitleText(str);
					}
				} else {
					SystemUtils.showToast(getActivity(), R.string.setting_failed);
				}
			}
		}
	};

	private final SendCallbacks.OnSettingEndListener settingEndListener = new SendCallbacks.OnSettingEndListener() {

		@Override
		public void onEnd(String src,int msgId, int type, Object data, int status) {
			// Once the view is gone, the result is still stored through applySettingResult when no
			// progress dialog was shown; when one was shown, the result is dropped.
			if (isViewDestroyed()) {
				if (!AppConfig.showSettingProgress) {// 未显示过进度框时直接处理结果
					applySettingResult(src, msgId, type, data, status);
				}
				return;
			}

			// Same handling as xmppResponseListener, fed by CameraSettingSender instead.
			if (camera.getSrc().equalsIgnoreCase(src) && (msgId == 1793)) {
				dismissProgressDialog();
				if (status == 0) {
					if (type == 1) {
						camera.setName(newDeviceName);
						deviceNameItem.setSubtitleText(camera.getName());

						Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
						intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
						intent.putExtra("com.cmcc.hemuyi.devicename",camera.getName());
						getActivity().sendBroadcast(intent);
					} else if (type == 18) {
						cameraDetails.setTimeZone(newTimeZone);
						timeZoneItem.setSubtitleText(TimeZoneUtils.getTimeZoneDisplayName(getActivity(), newTimeZone));

						Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
						intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
						intent.putExtra("com.cmcc.hemuyi.timezone",newTimeZone);
						getActivity().sendBroadcast(intent);
					}
					else if (type == 36) {
						String str = "";
						if(antiFlickerHz == 60){
							str = getString(R.string.setting_anti_flicker_60hz);
						}
						else if(antiFlickerHz == 50){
							str = getString(R.string.setting_anti_flicker_50hz);
						}
						cameraDetails.setAntiFlicker(antiFlickerHz);
						antiFlickerItem.setSubtitleText(str);
					}
				} else {
					SystemUtils.showToast(getActivity(), R.string.setting_failed);
				}
			}
		}
	};

	private CameraInfo.CameraInfoListener cameraInfoListener = new CameraInfo.CameraInfoListener() {

		@Override
		public void onCameraInfoChanged(CameraInfo camera, int command, Object response) {
			// activity comes from BaseFragment; updates are skipped while the page is finishing,
			// being removed or detached.
			if (activity == null || activity.isFinishing() || isRemoving() || isDetached()) {
				return;
			}

			// Only command 19 refreshes anything here.
			if (command != 19) {
				return;
			}

			// Posted to the UI thread because the views may only be touched there, whatever thread
			// delivers the change.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 更新设备固件信息，主要是固件版本和内嵌式版本
					CameraUpdateInfo updateInfo = CameraSettingDetailFragment.this.camera.getUpdateInfo();
					if (updateInfo != null) {
						SettingItemView firmware = (SettingItemView) rootView
								.findViewById(R.id.camera_details_siv_firmware);
						firmware.setSubtitleText(updateInfo.getFirmwareVersion());
						SettingItemView embeddedApp = (SettingItemView) rootView
								.findViewById(R.id.camera_details_siv_embedded_app);
						embeddedApp.setSubtitleText(updateInfo.getEmbeddedAppVersion());
					}

					// Null when firmware update is disabled, since initViews never looked it up.
					if (updateItem != null) {
						updateItem.setVisibility((CameraSettingDetailFragment.this.camera.hasNewFirmware() ? View.VISIBLE : View.GONE));
					}
				}
			});
		}
	};

	// 更新各个设置项，网络中断或不在线的情况下禁用部分设置项
	private void updateItems(boolean isLoginSucess) {
		boolean isPeerConnected = camera.isPeerConnected();
		// Example: login false but peer connected gives enabled; login true with the camera
		// offline and no peer gives disabled. Null cameraDetails always gives disabled.
		boolean enableItem = ((isLoginSucess && camera.isOnline()) || isPeerConnected) && cameraDetails != null;
		setItemEnabled(deviceNameItem, enableItem);
		setItemEnabled(timeZoneItem, enableItem);
		setItemEnabled(antiFlickerItem, enableItem);

		if (AppConfig.firmwareUpdateEnabled && updateItem != null) {
			// The update row depends only on whether new firmware exists, not on connection.
			setItemEnabled(updateItem, camera.hasNewFirmware());
		}
		// Applied last so restriction flags override any enabling done above.
		applyRestrictions();
	}

	// 更新各个设置项，使有些设置项无法改变
	private void applyRestrictions() {
		// Any one of the four flags disables all three editable rows.
		if (camera.isForceUpdate() || camera.isSettingRestricted() || camera.isSettingDisabled() || camera.isSettingReadOnly()) {
			setItemEnabled(deviceNameItem, false);
			setItemEnabled(timeZoneItem, false);
			setItemEnabled(antiFlickerItem, false);
		}
	}

	/**
	 * Produces three states. Enabled is enabled and unselected. The hint state is enabled and
	 * selected, used when showOperationFailedHint is on and no restriction flag is set. Otherwise
	 * the row is fully disabled. Click handlers read the selected state to show the failure
	 * dialog.
	 */
	private void setItemEnabled(View view, boolean enabled) {
		if (enabled) {
			view.setEnabled(true);
			view.setSelected(false);
		} else {
			if (AppConfig.showOperationFailedHint
					&& (!camera.isForceUpdate() && !camera.isSettingRestricted() && !camera.isSettingDisabled() && !camera.isSettingReadOnly())) {
				view.setEnabled(true);
				view.setSelected(true);
			} else {
				view.setEnabled(false);
				view.setSelected(false);
			}
		}
	}

	private void showAntiFlickerDialog() {
		new MaterialDialog.MaterialDialogBuilder(getActivity())
		.titleRes(R.string.setting_details_anti_flicker)
		.cancelable(true)
		.items(R.array.anti_flicker)
		.singleChoice()
		.itemsCallbackSingleChoice(cameraDetails.getAntiFlicker() == 60 ? 0:1, new MaterialDialog.ListCallback() {

			@Override
			public boolean onSelected(final MaterialDialog dialog, View itemView, int which, CharSequence text) {
				// Index 0 maps to 60 Hz and any other index to 50 Hz.
				if(which == 0){
					antiFlickerHz = 60;
				}
				else{
					antiFlickerHz = 50;
				}
				dialog.dismiss();
				confirmAntiFlicker();
				return true;
			}
		}).show();
	}
	/**
	 * 确认后发送防闪烁设置
	 */
	private void confirmAntiFlicker() {
		// user confirm
		if (AppConfig.skipRestartWarning) {// 防闪烁设置不提示重启设备
			// With the warning skipped, the choice is sent immediately.
			sendSetting(36, antiFlickerHz);
		} else {
			// Only one alert is kept; a previous one is closed first.
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			alertDialog = DialogUtils.createBuilder(getActivity())
					.setTitle(R.string.heads_up)
					.setMessage(R.string.restart_camera_warning)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
								public void onClick(DialogInterface dialogInterface, int id) {
									VdsAgent.onClick(this, dialogInterface, id);
									dialogInterface.dismiss();
									sendSetting(36, antiFlickerHz);
									alertDialog = null;
								}
							})
					.setNegativeButton(R.string.btn_cancel,	new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
								public void onClick(DialogInterface dialogInterface, int which) {
									VdsAgent.onClick(this, dialogInterface, which);
									dialogInterface.dismiss();
									// Cancel flips antiFlickerHz to the other frequency: a pick of
									// 50 becomes 60, any other value becomes 50.
									if(antiFlickerHz == 50){
										antiFlickerHz = 60;
									}
									else{
										antiFlickerHz = 50;
									}
									alertDialog = null;
								}
							}).create();

			// Dismissing with back runs neither button, so antiFlickerHz keeps the picked value
			// and alertDialog stays set until the next dialog replaces it.
			alertDialog.setCancelable(true);
			VdsAgent.showDialog(alertDialog);
		}
	}

	/**
	 * Written on the UI thread by the tap handler and reset on the timer thread.
	 */
	private int firmwareTapCount;
	private Timer tapResetTimer;

	/**
	 * 设备升级
	 */
	private void showUpdateDialog() {
		if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }

        // A forced update offers no cancel button and cannot be dismissed, so the only exit is
        // Upgrade; otherwise Cancel is offered too.
        if (camera.isForceUpdate()) {
            materialDialog = new MaterialDialog.MaterialDialogBuilder(getActivity())
                    .titleRes(R.string.dialog_camera_fw_update).content( camera.getUpdateInfo() == null ? "" : camera.getUpdateInfo().getReleaseNotes())
                    .cancelable(false).positiveTextRes(R.string.upgrade)
                    .callback(new MaterialDialog.MaterialDialogCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            materialDialog.dismiss();
                            materialDialog = null;

                            // The upgrade request is broadcast and the activity finished only
                            // while connected; otherwise a toast is shown and the dialog is
                            // already closed.
                            if (DeviceRegistry.isConnected(camera.getSrc())) {
                                Intent intent = new Intent("com.cmcc.hemuyi.UpdateCameraFirmware");
                                intent.putExtra("com.cmcc.hemuyi.src",
                                        camera.getSrc());

                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            } else {
                                SystemUtils.showToastText(
                                        getActivity(),
                                        getString(R.string.lost_connection));
                            }
                        }
                    }).show();
        } else {
            materialDialog = new MaterialDialog.MaterialDialogBuilder(getActivity())
                    .titleRes(R.string.dialog_camera_fw_update)
                    .content( camera.getUpdateInfo() == null ? "" : camera.getUpdateInfo().getReleaseNotes()).cancelable(false)
                    .negativeTextRes(R.string.btn_cancel).positiveTextRes(R.string.upgrade)
                    .callback(new MaterialDialog.MaterialDialogCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            materialDialog.dismiss();
                            materialDialog = null;

                            if (DeviceRegistry.isConnected(camera.getSrc())) {
                                Intent intent = new Intent("com.cmcc.hemuyi.UpdateCameraFirmware");
                                intent.putExtra("com.cmcc.hemuyi.src",
                                        camera.getSrc());
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            } else {
                                SystemUtils.showToastText(
                                        getActivity(),
                                        getString(R.string.lost_connection));
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            materialDialog.dismiss();
                            materialDialog = null;
                        }

                    }).show();
        }
	}

	private void showDebugInfo() {
		// Each line ends with a newline except the last, so the lines join into one block of
		// dialog text.
		String modelId = String.format("ModelId: %s\n", camera.getModelId());
		String f10byFSThread = String.format("是否在10s体验视频白名单: %s\n", camera.isInTrialVideoWhitelist());
		String paymentStatus = String.format("套餐情况(1：有套餐、2:即将过期、3:已过期): %s\n", camera.getServiceStatus());
		String isExpireBacPlay = String.format("过期是否允许回放: %s\n", camera.isExpiredPlaybackAllowed());
		String remainingDays = String.format("还剩几天过期: %s\n", camera.getRemainingDays());
		String andLinkProtocol = String.format("是否支持AndLink协议: %s\n", camera.isAndLinkSupported());
		String face = String.format("是否在人脸检测白名单: %s\n", camera.getFaceDetectionInfo().inWhitelist);
		String withSDCard = String.format("是否支持SD卡: %s", camera.isSdCardSupported());
		// Uses the activity field from BaseFragment rather than getActivity.
		MaterialDialog.MaterialDialogBuilder mdBuilder = new MaterialDialog.MaterialDialogBuilder(activity)
				.title("CameraInfo")
				.content(modelId + f10byFSThread + paymentStatus + isExpireBacPlay
						+ remainingDays + andLinkProtocol + face + withSDCard)
				.cancelable(false).positiveText("Cancel").callback(new MaterialDialog.MaterialDialogCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
					}
				});
		mdBuilder.show();
	}

    /**
     * 显示进度框
     *
     */
	@Override protected void showProgressDialog() {
		// Uses the activity field from BaseFragment, so it works without going through
		// getActivity.
		SystemUtils.showProgressDialog(activity, 0);
	}
    /**
     * 取消进度框
     *
     */
	@Override protected void dismissProgressDialog() {
		SystemUtils.dismissProgressDialog();
	}

	/**
	 * A model-only version of the result handling, used after the view is gone. It broadcasts
	 * through the application context and does not touch labels or show a toast on failure.
	 * Anti-flicker is stored without a subtitle.
	 */
	private void applySettingResult(String src, int msgId, int type, Object data, int status) {
		if (camera.getSrc().equalsIgnoreCase(src) && (msgId == 1793)) {
			if (status == 0) {
				Context context = IPCamApplication.getContext();
				if (type == 1) {
					camera.setName(newDeviceName);

					Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
					intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
					intent.putExtra("com.cmcc.hemuyi.devicename",camera.getName());
					context.sendBroadcast(intent);
				} else if (type == 18) {
					cameraDetails.setTimeZone(newTimeZone);

					Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
					intent.putExtra("com.cmcc.hemuyi.src",camera.getSrc());
					intent.putExtra("com.cmcc.hemuyi.timezone",newTimeZone);
					context.sendBroadcast(intent);
				}
				else if(type == 36){
					cameraDetails.setAntiFlicker(antiFlickerHz);
				}
			}
		}
	}
    /**
     * 接收从修改设备信息界面Activity返回的结果
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both editors use request code 0; the action tells them apart. Empty extras are ignored.
		// A valid value updates the model and label at once and is also kept as the pending value.
		if ((requestCode == 0) && (resultCode == Activity.RESULT_OK) && (data != null)) { // 修改设备名称、时区归来
			String action = data.getAction();
			if ("com.cmcc.hemuyi.ResultActionDeviceName".equalsIgnoreCase(action)) {// 设备名称
				String deviceName = data.getStringExtra("com.cmcc.hemuyi.devicename");
				if (!TextUtils.isEmpty(deviceName)) {
					newDeviceName = deviceName;
					camera.setName(newDeviceName);
					deviceNameItem.setSubtitleText(camera.getName());
				}
			} else if ("com.cmcc.hemuyi.ResultActionTimezone".equalsIgnoreCase(action)) {// 时区
				String timezone = data.getStringExtra("com.cmcc.hemuyi.timezone");
				if (!TextUtils.isEmpty(timezone)) {
					newTimeZone = timezone;
					cameraDetails.setTimeZone(newTimeZone);
					timeZoneItem.setSubtitleText(TimeZoneUtils.getTimeZoneDisplayName(getActivity(), newTimeZone));
				}
			}
		}

		// Still called for every result, including unhandled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and leaves through returnToDetails; other keys go to
		// BaseFragment.
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnToDetails();
			handled = true;
			break;
		default:
			handled = super.handleKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

    /**
     * 返回摄像机设置详情页面
     *
     */
	private void returnToDetails() {
		Bundle bundle = new Bundle();
		// Uses the same keys onCreate reads, so the receiver gets the latest cameraDetails,
		// including local time-zone and anti-flicker changes.
		bundle.putString("com.cmcc.hemuyi.src",camera.getSrc());
		bundle.putParcelable("com.cmcc.hemuyi.ResultActionCameraDetals", cameraDetails);

		if (callback != null) {
			callback.onResult(bundle);
		}
	}
    /**
     * Drops broadcasts after the view is destroyed, with an empty action, or for another camera.
     */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isViewDestroyed()) {
				return;
			}

			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}

			if (!camera.getSrc().equalsIgnoreCase(intent.getStringExtra("com.cmcc.hemuyi.src"))) {
				return;
			}

			if (action.equalsIgnoreCase("com.cmcc.hemuyi.getprofile")) {
				Bundle bundle = intent.getBundleExtra("com.cmcc.hemuyi.paramprofile");
				// Replaces the details wholesale; when the bundle holds none, the labels keep
				// their text and updateItems then disables the editable rows.
				cameraDetails = bundle.getParcelable("com.cmcc.hemuyi.ResultActionCameraDetals");
				
					if(cameraDetails != null){
						timeZoneItem.setSubtitleText(TimeZoneUtils.getTimeZoneDisplayName(getActivity(),cameraDetails.getTimeZone()));
						String str = "";
						if(cameraDetails.getAntiFlicker() == 60){
							str = getString(R.string.setting_anti_flicker_60hz);
						}
						else if(cameraDetails.getAntiFlicker() == 50){
							str = getString(R.string.setting_anti_flicker_50hz);
						}
						antiFlickerItem.setSubtitleText(str);
					}
				// Recomputes the row states, since supplying details can enable rows that were
				// disabled.
				updateItems(DeviceRegistry.isConnected(camera.getSrc()));
			}
		}
    };
    //显示操作失败弹窗
    private void showOperationFailedDialog(){
    	// Shares the single alertDialog slot with the anti-flicker warning, so showing one closes
    	// the other.
    	if (alertDialog != null) {
    		alertDialog.dismiss();
    		alertDialog = null;
    	}
    	
    	alertDialog = DialogUtils.createBuilder(activity)
        		.setTitle(getResources().getString(R.string.hmm))
        		.setMessage(R.string.setting_operation_failed).setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
    				@Override
    				@Instrumented
    				public void onClick(DialogInterface dialog, int id) {
    					VdsAgent.onClick(this, dialog, id);
    					dialog.dismiss();
    					alertDialog = null;
    				}
    			}).create();
    			alertDialog.setCancelable(true);
    			VdsAgent.showDialog(alertDialog);
    }
}
