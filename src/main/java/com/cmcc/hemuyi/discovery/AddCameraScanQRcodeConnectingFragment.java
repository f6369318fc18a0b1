/*
 * Runs the waiting step of adding a camera. It arms a two-minute timeout, polls the server camera
 * list every 15 seconds on a background task, and listens for peer and push events, any of which
 * can fill srcId and cameraName. Each outcome is posted to the handler as a RESULT_* code. The
 * handler then calls stopConnecting to end all pending work and tells the host which screen comes
 * next. Hosts in wired mode (state 5 with the wireless flag off, or state 7) also bind the camera
 * directly by its MAC at start. A camera found online may go through a multicast search and
 * registration before success is posted.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.discovery.RegisterCallback;
import com.arcsoft.privarex.andlink.discovery.RegisterDeviceTask;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceListener;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceTask;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.esd.Ret_CourseInfo;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment's state is shared between the UI thread and the polling task: srcId and cameraName
 * are written by both, and the handler reads them when it reports the result.
 */
public class AddCameraScanQRcodeConnectingFragment extends BaseCameraFragment {
	private ImageView connectingImage;
	private TextView contentText;
	private TextView seeRedLightText;
	private Button cancelButton;
	AlertDialog dialog;
	private final String logTag = "AddCameraScanQRcodeConnectingFragment";
	/**
	 * Holds the single polling task, so a restart or stopConnecting can cancel it before another
	 * one is created.
	 */
	private BaseAsyncTask<?, ?, ?> scanTask;
	/**
	 * These four values are only used as Message.what codes for the handler below, and each case
	 * there handles one of them.
	 */
	private final int RESULT_SUCCESS = 0;
	private final int RESULT_FAIL = 1;
	private final int RESULT_TIMEOUT = 2;
	private final int RESULT_BUSY = 3;
	// 设备自动添加成功等待超时时间
	private final int TIMEOUT = 2 * 60 * 1000;

	/**
	 * srcId is the serial of the camera being added; when it is empty, any camera missing from the
	 * startup snapshot counts as new. wifiSrcId comes from a second preference key.
	 */
	String srcId = "";
	String wifiSrcId = "";
	String cameraName = "";
	/**
	 * Snapshot of the cameras known when scanning starts, taken before polling, so the poller and
	 * onTitle can tell new serials from existing ones.
	 */
	ArrayList<CameraInfo> cameraList;
	CameraInfo cameraInfo;
	private SearchDeviceTask multicastSearch;
	AndLinkLocalDeviceInfo andLinkDeviceInfo;
	/**
	 * Set by stopConnecting and cleared by startScan; peer callbacks check it so that events
	 * arriving after the flow ends are ignored.
	 */
	boolean stopped = false;
	
	/**
	 * With a 120000 ms deadline and a 15000 ms sleep before each server load, the poller makes
	 * about eight passes before it gives up.
	 */
	private final int CHECK_INTERVAL = 15 * 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_add_camera_scan_qrcode_connecting, null);
		setHostDeviceName("scan_qrcode_failed");
		setHostDeviceName("add_camera_success");
		return rootView;
	}

	@Override
	public void onShown() {
		connectingImage = (ImageView) findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_img);
		contentText = (TextView) findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_tv_content);
		cancelButton = (Button) findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_btn_cancel);

		String content = getResources().getString(
				R.string.setup_smart_config_connecting_tv_content);

		// 设备类型：5 为 C20，6 为第三方摄像机，7 为 C17
		int state = getHostState();
		// Each host state picks the image shown while waiting. State 1 also swaps in its own text,
		// and state 6 keeps whatever the layout holds.
		if (state == 0) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c11));
		} else if (state == 1) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c12));
			content = getResources().getString(
					R.string.setup_waitfor_processing1_hemu_c12);
		} else if (state == 2) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c11));
		} else if (state == 3) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c11));
		} else if (state == 4) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c11));
		} else if (state == 5) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.add_camera_scan_qrcode_connecting_green_light_c20));
		} else if (state == 7) {
			connectingImage.setImageDrawable(getResources().getDrawable(
					R.drawable.hemu_c17_status_1));
		}
		contentText.setText(content);
		// State 7 shows a still image, so the frame animation only runs for the other states.
		if (state != 7) {
			startFrameAnimation(connectingImage);
		}
		// 连接电源按钮状态
		PrefsHelper helper = PrefsHelper.open(activity, "GeneralInfo");
		// The wireless flag defaults to true when the key is absent. Only the wired path, state 5
		// with the flag false, changes the buttons below.
		boolean flag = helper.get(
				"com.cmcc.hemuyi.AddCameraC20WithWireless", true);
		if (flag && getHostState() != 7) {
			setHostResult(4);
		}
		seeRedLightText = (TextView) findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_tv_see_red_light);
		seeRedLightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRedLightDialog();
			}
		});
		// C17 或 C20 不走无线时，隐藏提示并显示取消按钮
		if (state == 7
				|| (getHostState() == 5 && !flag)) {
			// In wired mode the red-light hint is hidden and a cancel button is shown instead.
			// Cancel stops all work before sending the host back to the power step.
			contentText.setVisibility(View.GONE);
			seeRedLightText.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopConnecting();
					notifyHostMessage("connect_power");
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		// Scanning starts only after the views are bound, because the handler and dialogs touch
		// them.
		startScan();
	}

	/**
	 * Each step's order matters. The timeout is armed before the wired bind, so a bind failure can
	 * clear it, and the snapshot is taken right before polling starts.
	 */
	private void startScan() {
		stopped = false;
		P2pManager.addPeerListener(peerListener);
		
		PrefsHelper helper = PrefsHelper.open(activity, "GeneralInfo");
		srcId = helper.get("com.cmcc.hemuyi.AddHeMuCameraSrcId", "");
		wifiSrcId = helper.get(
				"com.cmcc.hemuyi.AddHeMuCameraSrcIdChangeWifi", "");
		// cameraInfo is looked up only when wifiSrcId is set. The poller later needs it to be
		// non-null and owned before it accepts a wifiSrcId match.
		if (!TextUtils.isEmpty(wifiSrcId))
			cameraInfo = CameraManager.getInstance().getCameraInfo(wifiSrcId);
		// cameraName is reset here. The timeout case therefore reports failure unless some path
		// has set a name since this scan began.
		cameraName = "";
		// Any earlier timeout is removed first, so a restarted scan gets a fresh two-minute window
		// instead of firing early.
		handler.removeMessages(RESULT_TIMEOUT);
		handler.sendEmptyMessageDelayed(RESULT_TIMEOUT, TIMEOUT);
		// 添加之前就连接电源,用该接口返回添加结果
		boolean flag = helper.get(
				"com.cmcc.hemuyi.AddCameraC20WithWireless", true);
		// Wired hosts bind right away. Its result, when it is a failure or busy, reaches the user
		// through the handler while polling keeps running.
		if ((getHostState() == 5 && !flag)
				|| getHostState() == 7) {
			bindWiredCamera();
		}

		// A task left over from an earlier start is cancelled, so only one poller writes srcId at
		// a time.
		if (scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
		// The list is copied rather than held, so later reloads by CameraManager do not change
		// what counts as already known.
		cameraList = new ArrayList<CameraInfo>();
		cameraList.addAll(CameraManager.getInstance().getCameras());
		startCheckTask();
	}

	/**
	 * The task returns a camera for onPostExecute to act on, or null. In one wired case it posts
	 * RESULT_SUCCESS itself and still returns null.
	 */
	private void startCheckTask() {
		scanTask = new BaseAsyncTask<Void, Void, CameraInfo>() {
			@Override
			protected CameraInfo doInBackground(Void... params) {
				long time = System.currentTimeMillis();
				long deadline = time + TIMEOUT;
				Logger.debug(logTag, String.format(
						"Do in background to check camera list, session=[%s]",
						time));
				CameraManager c = CameraManager.getInstance();
				while (true) {
					// It sleeps before the first load, so the first server check happens 15
					// seconds after start.
					SystemClock.sleep(CHECK_INTERVAL);
					Logger.debug(logTag, String.format(
							"Get camera list start, session=[%s]", time));
					c.loadServerCameras();
					Logger.debug(logTag, String.format(
							"Get camera list end, session=[%s]", time));
					// Cancellation is only checked after the load, so a cancel during the sleep or
					// the load takes effect at this point.
					if (isCancelled()) {
						Logger.debug(logTag, String.format(
								"Check camera list is cancelled, session=[%s]",
								time));
						break;
					}
					// When no target is known yet, the first camera that is new or matches
					// wifiSrcId wins. Once srcId is known, only an exact match on its serial,
					// ignoring case, is accepted.
					if (cameraList != null) {
						for (CameraInfo newC : c.getCameras()) {
							// This branch runs while srcId is still unknown. Once srcId is set by
							// a peer or push event, the later else-if matches only that serial.
							if (TextUtils.isEmpty(srcId)) {
								if (!TextUtils.isEmpty(wifiSrcId)
										&& wifiSrcId
												.equalsIgnoreCase(newC
														.getSerialNumber())
										&& cameraInfo != null
										&& cameraInfo.isOwner()) {
									Logger.debug(
											logTag,
											String.format(
													"change wifi find camera online, name=[%s], id=[%s]",
													newC.getAddress(), wifiSrcId));
									return newC;
								}
								// A camera is new only if its serial, compared without case,
								// matches no entry in the startup snapshot.
								boolean isNewCamera = true;
								for (CameraInfo info : cameraList) {
									String nid = newC.getSerialNumber();
									String oid = info.getSerialNumber();
									if (nid.equalsIgnoreCase(oid)) {
										isNewCamera = false;
										break;
									}

								}
								if (isNewCamera) {
									Logger.debug(
											logTag,
											String.format(
													"Find new camera, session=[%s], name=[%s], id=[%s]",
													time, newC.getAddress(),
													newC.getSerialNumber()));
									// Recording the serial here lets onCameraFound and the handler
									// report this camera, and later passes then match it directly.
									srcId = newC.getSerialNumber();
									return newC;
								} else {
									// For wired hosts, a camera that was already listed also
									// counts as found. Its serial must contain the lowercase MAC
									// and it must be online. For example, a MAC of "AB12" matches
									// a serial containing "ab12".
									for (CameraInfo cameraInfo : cameraList) {
										String mac_address = getController()
												.getSerialNumber();
										// The host-state check does not depend on the loop
										// variable, so every entry is tested with the same flag.
										boolean flag = getHostState() == 5
												|| getHostState() == 7;
										if (flag && !TextUtils.isEmpty(mac_address) 
												&& cameraInfo.getSerialNumber().contains(mac_address.toLowerCase())
												&& P2pManager.isOnline(cameraInfo.getSerialNumber())) {
											Logger.debug(logTag, String.format("Exist camera is online ,mac_address is %s", mac_address));
											srcId = cameraInfo.getSerialNumber();
											cameraName = CameraManager
													.getInstance()
													.getCameraInfo(srcId)
													.getAddress();
											// This case posts success straight away and returns
											// null. The handler's stopConnecting cancels the task,
											// so onCameraFound sees the cancel and does nothing
											// more.
											handler.sendEmptyMessage(RESULT_SUCCESS);
											return null;
										}
									}
								}
							} else if (srcId.equalsIgnoreCase(newC
									.getSerialNumber())) {
								Logger.debug(
										logTag,
										String.format(
												"Find new camera, name=[%s], id=[%s]",
												newC.getAddress(), srcId));
								return newC;
							}
						}
						Logger.debug(
								logTag,
								String.format(
										"Have not found new camera -_-!!, session=[%s]",
										time));
						// The deadline is only checked after a full pass, so the last pass may
						// finish a little past two minutes.
						if (isCancelled() || System.currentTimeMillis() >= deadline) {
							break;
						}
					} else {
						Logger.debug(
								logTag,
								String.format(
										"Break because current camera list is null, session=[%s]",
										time));
						break;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(CameraInfo result) {
				onCameraFound(result);
			}

			// This runs on the UI thread with what the poller returned. It ends the flow only in
			// the cases below. In the other cases it returns, and the timeout or a peer event then
			// decides the result.
			protected void onCameraFound(CameraInfo result) {
				if (isCancelled()) {
					return;
				}
				// A returned camera only gives a name. Which path is taken depends on the host
				// state and on which serial P2pManager reports online.
				if (result != null) {
					cameraName = result.getAddress();
					// For state 6, finding the new camera is enough, and no online check or
					// registration is done.
					if (getHostState() == 6) {
						Logger.debug(logTag,
								"third part camera, find new , return ok");
						handler.removeMessages(RESULT_TIMEOUT);
						handler.sendEmptyMessage(RESULT_SUCCESS);
					} else if (P2pManager.isOnline(srcId)) {
						Logger.debug(logTag,
								"find new camera and this camera is online");
						handler.removeMessages(RESULT_TIMEOUT);
						startMulticast(result);
					} else if (P2pManager.isOnline(wifiSrcId)) {
						Logger.debug(logTag,
								"change wifi find new camera and this camera is online");
						handler.removeMessages(RESULT_TIMEOUT);
						handler.sendEmptyMessage(RESULT_SUCCESS);
					} else {
						Logger.debug(
								logTag,
								String.format(
										"find camera but not processed, src=[%s], wifi_src=[%s]",
										srcId, wifiSrcId));
					}
				} else {
					Logger.debug(logTag, "check camera list end, camera info is null");
					// When the poller gave up or was stopped without a camera, a srcId filled in
					// by an event can still finish the flow.
					if (!TextUtils.isEmpty(srcId)) {
						CameraInfo info = CameraManager.getInstance().getCameraInfo(srcId);
						if (info != null)
							cameraName = info.getAddress();
						// Other states need both a name and the camera online. State 5 reports
						// success even when the camera has no name and is offline.
						if ((TextUtils.isEmpty(cameraName) || !P2pManager.isOnline(srcId)) 
								&& getHostState() != 5)
							return;
						
						// The timeout is removed first, so it does not fire a second result after
						// success.
						handler.removeMessages(RESULT_TIMEOUT);
						handler.sendEmptyMessage(RESULT_SUCCESS);
					}
				}
			}
		};
		((BaseAsyncTask<Void, Void, CameraInfo>) scanTask).execute();
	}

	/**
	 * It ends every source of results: it stops listening to peers, clears all queued messages
	 * including the timeout, cancels the poller and closes any dialog. Because the handler calls
	 * it first, any result still queued after the first one is dropped.
	 */
	public void stopConnecting() {
		stopped = true;
		P2pManager.removePeerListener(peerListener);
		// Passing null removes every pending message and callback, not just the timeout.
		handler.removeCallbacksAndMessages(null);
		if (scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		stopMulticast();
	}

	/**
	 * Any open dialog is closed first, so only one dialog is held in the dialog field at a time.
	 */
	final void showRedLightDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.fragment_add_camera_scan_qrcode_connecting_dialog,
				null);
		ImageView redFlashing = (ImageView) view
				.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_dialog_red_flashing);
		int state = getHostState();
		if (state == 0) {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2));
		} else if (state == 1) {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2_hemu));
		} else if (state == 2) {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2));
		} else if (state == 3) {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2));
		} else if (state == 4) {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2));
		} else if (state == 5) {
			redFlashing
					.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.add_camera_scan_qrcode_connecting_see_red_light));
			// Only state 5 gets an animated image here. The other states show a still failure
			// picture.
			startFrameAnimation(redFlashing);
		} else {
			redFlashing.setImageDrawable(getResources().getDrawable(
					R.drawable.fail2));
		}
		// The dialog cannot be cancelled, so the user leaves it only through the try-again button.
		dialog = UiCompatUtils.createAlertDialogBuilder(activity)
				.setView(view)
				.setCancelable(false)
				.create();
		dialog.show();
		adjustDialogWidth(dialog);
		TextView tryAgain = (TextView) view
				.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_dialog_btn_try_again);
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopConnecting();
				PrefsHelper helper = PrefsHelper.open(activity, "GeneralInfo");
				boolean flag = helper.get(
						"com.cmcc.hemuyi.AddCameraC20WithWireless", true);
				// Try again stops everything, then sends the host back by mode: state 6 to model
				// selection, wired state 5 to the power step, and the others to the set-button
				// step.
				if (6 == getHostState()) {
					notifyHostMessage("select_model");
				} else if (getHostState() == 5
						&& !flag) {
					notifyHostMessage("connect_power");
				} else {
					notifyHostMessage("press_set");
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	/**
	 * Shows a single-button error dialog. Close stops the flow and finishes the activity, so
	 * nothing continues after the error.
	 */
	protected void showFailedReasonDialog(String title, String content) {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.fragment_add_camera_failed_reason_dialog, null);
		dialog = UiCompatUtils.createAlertDialogBuilder(activity).setView(view)
				.setCancelable(false).create();
		dialog.show();
		adjustDialogWidth(dialog);
		TextView titleTV = (TextView) view
				.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_title);
		titleTV.setText(title);
		TextView contentTV = (TextView) view
				.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_content);
		contentTV.setText(content);
		TextView close = (TextView) view
				.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopConnecting();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				activity.finish();
			}
		});

		// The divider and the cancel button are hidden, which leaves close as the only action.
		view.findViewById(
				R.id.fragment_add_camera_failed_reason_dialog_divider_vertical)
				.setVisibility(View.GONE);
		TextView cancel = (TextView) view
				.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_cancel);
		cancel.setVisibility(View.GONE);
	}

	// 绑定有线摄像机
	private void bindWiredCamera() {
		// The controller's serial number is used as the MAC. When it is empty, no bind is tried
		// and polling alone decides the result.
		String macAddress = getController().getSerialNumber();
		Logger.debug(logTag, "macAddress is : " + macAddress);
		if (TextUtils.isEmpty(macAddress)) {
			Logger.debug(logTag, "bindC20TypeCamera macAddress is null");
			return;
		} else {
			PrefsHelper helper = PrefsHelper.open(context, "GeneralInfo");
			String account = helper.get("com.cmcc.hemuyi.username", null);
			String smbPhoneNumber = helper.get("SmbPhoneNumber", null);
			// A stored SmbPhoneNumber, when present, replaces the username as the account.
			if (!TextUtils.isEmpty(smbPhoneNumber)) {
				account = smbPhoneNumber;
			}

			Logger.debug(logTag, "account is : " + account);
			String shortToken = helper.get(
					"com.cmcc.hemuyi.shorttoken", null);
			// When there is no short token, the queue is cleared and a timeout is posted at once.
			// cameraName was reset just before, so the timeout case reports scan_qrcode_failed.
			if (TextUtils.isEmpty(shortToken)) {
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(RESULT_TIMEOUT);
				Logger.debug(logTag, "token is null!");
				return;
			} else {
				Logger.debug(logTag, "shortToken is : ***");
				Ret_CourseInfo bindWiredCameraInfo = PurchaseManager
						.bindWiredCamera(account, shortToken, macAddress);
				Logger.debug(
						logTag,
						"BindWiredCameraInfo return value is : "
								+ bindWiredCameraInfo.ret + " , sData is "
								+ bindWiredCameraInfo.sData);
				// On success only events are tracked, and the poller still has to find the camera.
				// Codes other than 0, 5018 and 5019 change nothing here.
				if (bindWiredCameraInfo.ret == 0) {
					Logger.debug(logTag, "BindWiredCameraInfo success!");
					IPCamApplication.getInstance().trackEvent("1_AddCamera_WiredSuccess");
					IPCamApplication.getInstance().trackEventValue(
							"2_AddCamera_WiredSuccessDuration",
							null,
							(int) (System.currentTimeMillis() - getElapsedTime())
									/ 1000);
				} else if (bindWiredCameraInfo.ret == 5019) {
					IPCamApplication.getInstance().trackEvent("1_AddCamera_WiredFail");
					handler.removeCallbacksAndMessages(null);
					String old_mobile = bindWiredCameraInfo.sData;
					// An 11-character number keeps its first three and last four characters. For
					// example, 12345678901 becomes 123XXXX8901.
					if (!TextUtils.isEmpty(old_mobile)
							&& old_mobile.length() == 11) {
						old_mobile = old_mobile.substring(0, 3) + "XXXX"
								+ old_mobile.substring(7);
					}
					Message message = new Message();
					message.what = RESULT_FAIL;
					// RESULT_FAIL carries "id_mobile". The handler splits it at the first
					// underscore.
					message.obj = macAddress + "_" + old_mobile;
					handler.sendMessage(message);
				} else if (bindWiredCameraInfo.ret == 5018) {
					// 绑定设备正在被其他用户操作
					IPCamApplication.getInstance().trackEvent("1_AddCamera_WiredFail");
					// Clearing the queue drops the pending timeout, so only the busy dialog ends
					// the flow.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessage(RESULT_BUSY);
				}

			}
		}
	}

	/**
	 * Every result is handled on the thread that created this handler. Each case except timeout
	 * removes the timeout, and every case calls stopConnecting before it tells the host or shows a
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_SUCCESS:
				IPCamApplication.getInstance().trackEvent("1_AddCamera_QrcodeSuccess");
				IPCamApplication.getInstance().trackEventValue(
						"2_AddCamera_QrcodeSuccessDuration",
						null,
						(int) (System.currentTimeMillis() - getRemainingTime())
								/ 1000);
				// The reported duration is the difference cast to int and then divided by 1000, in
				// whole seconds.
				handler.removeMessages(RESULT_TIMEOUT);
				// The ids are published only after stopConnecting. Nothing can change srcId or
				// cameraName while the host moves on.
				stopConnecting();
				BaseCameraFragment.setDeviceId(srcId);
				BaseCameraFragment.setDeviceName(cameraName);
				notifyHostMessage("add_camera_success");
				break;
			case RESULT_FAIL:
				IPCamApplication.getInstance().trackEvent("1_AddCamera_QrcodeFail");
				handler.removeMessages(RESULT_TIMEOUT);
				stopConnecting();
				getController().startConnection();
				// For example, "ab12_123XXXX8901" gives srcId_ "ab12" and old_mobile
				// "123XXXX8901".
				String ta = (String) msg.obj;
				String srcId_ = ta.substring(0, ta.indexOf("_"));
				String old_mobile = ta.substring(ta.indexOf("_") + 1,
						ta.length());

				// The dialog needs resources, so it is skipped when the fragment is no longer
				// attached.
				if (isAdded()) {
					String newContent = String
							.format(
									getString(R.string.already_registered_in_hemu),
									srcId_, old_mobile);
					showFailedReasonDialog(
							getString(R.string.uh_oh),
							newContent);
				}
				break;
			case RESULT_TIMEOUT:
				stopConnecting();
				// A timeout still counts as success when both srcId and cameraName were filled in
				// before it fired.
				if (TextUtils.isEmpty(srcId)
						|| TextUtils.isEmpty(cameraName)) {
					IPCamApplication.getInstance().trackEvent("1_AddCamera_QrcodeFail");
					notifyHostMessage("scan_qrcode_failed");
				} else {
					IPCamApplication.getInstance().trackEvent("1_AddCamera_QrcodeSuccess");
					BaseCameraFragment.setDeviceId(srcId);
					BaseCameraFragment.setDeviceName(cameraName);
					notifyHostMessage("add_camera_success");
				}
				break;
			case RESULT_BUSY:
				// 绑定设备正在被其他用户操作
				IPCamApplication.getInstance().trackEvent("1_AddCamera_QrcodeFail");
				handler.removeMessages(RESULT_TIMEOUT);
				stopConnecting();
				getController().startConnection();
				showFailedReasonDialog(
						getString(R.string.uh_oh),
						getString(R.string.other_operation_is_adding_on_this_camera));
				break;
			}
		}
	};
	/**
	 * The peer listener can also find the target. onTitle handles a peer coming online, and
	 * onMessage handles push events about adding a camera. The remaining callbacks do nothing.
	 */
	EventCallback peerListener = new EventCallback() {

		@Override
		public void onError(String error) {
		}

		@Override
		public void onTitle(String srcId) {
			Logger.info(logTag, "onPeerConnected srcId: " + srcId);
			// Only ids of exactly four word characters followed by "S_" are considered. For
			// example, "ab12S_x" passes and "abS_x" does not.
			if (stopped || !srcId.matches("\\w{4}+S_.*")) {
				return;
			}
			// Once the target is known, only that id is accepted. Registration runs only if a
			// cached name is found, otherwise the timeout or the poller decides.
			if (!TextUtils.isEmpty(AddCameraScanQRcodeConnectingFragment.this.srcId)) {
				if (AddCameraScanQRcodeConnectingFragment.this.srcId.equalsIgnoreCase(srcId)) {
					Logger.debug(
							logTag,
							String.format(
									"Find new camera online message, id=[%s]",
									AddCameraScanQRcodeConnectingFragment.this.srcId));
					CameraInfo info = CameraManager.getInstance()
							.getCameraInfo(AddCameraScanQRcodeConnectingFragment.this.srcId);
					if (info != null) {
						AddCameraScanQRcodeConnectingFragment.this.cameraName = info.getAddress();
					}
					if (!TextUtils.isEmpty(AddCameraScanQRcodeConnectingFragment.this.cameraName)) {
						handler.removeMessages(RESULT_TIMEOUT);
						startMulticast(info);
					}
				}
			} else {
				// Without a snapshot there is nothing to compare against, so the event is ignored.
				if (cameraList == null)
					return;
				boolean isNewCamera = true;
				for (CameraInfo info : cameraList) {
					if (info.getSerialNumber().equalsIgnoreCase(srcId)) {
						Logger.debug(logTag, "already exist in list!");
						isNewCamera = false;
						break;
					}
				}
				// A new id becomes the target even when success is not posted below. Later polls
				// and events then match only this id.
				if (isNewCamera) {
					AddCameraScanQRcodeConnectingFragment.this.srcId = srcId;
					Logger.debug(
							logTag,
							String.format(
									"Received new camera online message, id=[%s]",
									AddCameraScanQRcodeConnectingFragment.this.srcId));
					String mac_address = getController().getSerialNumber();
					// Success is posted only when a name was already set or the id contains the
					// controller's MAC. Otherwise the flow keeps waiting.
					if (TextUtils.isEmpty(cameraName)
							&& (mac_address == null || !AddCameraScanQRcodeConnectingFragment.this.srcId
									.contains(mac_address))) {
						return;
					}
					Logger.debug(logTag,
							"success, removeMessages RESULT_TIMEOUT");
					handler.removeMessages(RESULT_TIMEOUT);
					Message message = new Message();
					message.what = RESULT_SUCCESS;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void onMessage(CameraEvent evt, Object info) {
			// Push events are ignored after the flow has stopped.
			if(!stopped) {
				if (evt == CameraEvent.AddNewCamera) {
					// The first add event fixes the target. Later ones are only logged, so a
					// second camera cannot replace it.
					if (TextUtils.isEmpty(srcId)) {
						srcId = String.valueOf(info);
						Logger.debug(logTag, String.format("Received new camera xmpp message, id=[%s]", srcId));
					} else {
						Logger.debug(logTag, String.format("Still in procss of add %s, skip to process %s", srcId, info));
					}
				} else if (evt == CameraEvent.AddNewCameraError) {
					// Errors are acted on only while no target is set. Code 1112 is treated as
					// carrying the id of the target itself.
					if (TextUtils.isEmpty(srcId)) {
						Logger.error(logTag, "AddNewCameraError");
						int ret = Integer.valueOf(((JSONObject) info).optString("errorcode"));
						// The result is posted only when the camera is already cached with a name.
						// Otherwise the id is kept for the poller to confirm.
						if (ret == 1112) {
							srcId = ((JSONObject) info).optString("deviceid");
							Logger.debug(logTag, String.format("Received new camera error xmpp message, id=[%s]", srcId));
							CameraInfo c = CameraManager.getInstance().getCameraInfo(srcId);
							if (c != null) {
								cameraName = c.getAddress();
								Logger.debug(logTag, String.format("Received new camera error xmpp message, camera name is =[%s]", cameraName));
							}
							if (!TextUtils.isEmpty(cameraName)) {
								handler.removeMessages(RESULT_TIMEOUT);
								handler.sendEmptyMessage(RESULT_SUCCESS);
							}
						} else {
							// 设备已被其他手机号注册
							String src_id = ((JSONObject) info).optString("deviceid");
							// Any prefix up to the first underscore is dropped, but only when the
							// underscore is not at the start of the id.
							int searchResult = src_id.indexOf("_");
							if (searchResult > 0)
								src_id = src_id.substring(searchResult + 1,
										src_id.length());
							String old_mobile = ((JSONObject) info)
									.optString("oldmobile");
							Logger.debug(logTag, "src_id is " + src_id
									+ " , old_mobile is " + old_mobile);
							// This uses the same masking as bindWiredCamera, so both failure
							// sources show the number in the same form.
							if (!TextUtils.isEmpty(old_mobile)
									&& old_mobile.length() == 11) {
								old_mobile = old_mobile.substring(0, 3) + "XXXX"
										+ old_mobile.substring(7);
							}
							Message message = new Message();
							message.what = RESULT_FAIL;
							message.obj = src_id + "_" + old_mobile;
							handler.sendMessage(message);
						}
					} else {
						Logger.debug(logTag, String.format("Still in procss of add %s, skip to process error %s", srcId, info));
					}
				} else if (evt == CameraEvent.CameraMessage) {
					// This message is only logged and does not change the flow.
					if (info instanceof ScheduleFields) {
						int valueId = ((ScheduleFields) info).getValueId();
						// 1820：添加摄像机结果
						if (valueId == 1820) {
							XmppRequest xmppRequest = (XmppRequest) info;
							if (xmppRequest != null) {
								Object value = xmppRequest.getValue();
								String strValue = String.valueOf(value);
								Logger.error(logTag, "AddNewCameraError: value="
										+ Integer.parseInt(strValue));
							}
						}
					}
				}
			}
		}

		@Override
		public void onEvent(String srcId, int value, Object data) {
		}
	};

	/**
	 * Cameras that are not visible, or builds without local discovery support, skip registration
	 * and succeed at once. The search only reports success itself when it ends or a registration
	 * finishes.
	 */
	private void startMulticast(CameraInfo info) {
		Logger.debug(logTag, "start multi cast");
		if (info != null && info.isVisible() && AppConfig.andlinkSupported) {
			// The null check keeps a second call from starting a second search while one is
			// running.
			if (multicastSearch == null) {
				multicastSearch = new SearchDeviceTask(true);
				multicastSearch.start(new SearchDeviceListener() {
					@Override
					public void onSearchFinished() {
						Logger.debug(logTag, "Search device time out");
						stopMulticast();
						// The search ending counts as success whether or not any registration
						// happened.
						handler.sendEmptyMessage(RESULT_SUCCESS);
					}

					@Override
					public void onDeviceFound(AndLinkLocalDeviceInfo info) {
						if (info != null) {
							// An HTTPS device already registered (status 1) is kept as
							// andLinkDeviceInfo, to be used as the parent in non-top-end
							// registration.
							if ("HTTPS".equalsIgnoreCase(info.getProtocol())) {
								if (info.getRegisterStatus() == 1) {
									Logger.debug(
											logTag,
											String.format(
													"Find top-end device, device mac=[%s]",
													info.getMac()));
									andLinkDeviceInfo = info;
								}
							}
						}
						// Every found device is passed on, and registerAndLinkDevice filters out
						// the ones that do not belong to srcId.
						registerAndLinkDevice(info);
					}
				});
			}
		} else {
			Logger.debug(logTag, "camera does not support AndLink protocol");
			handler.sendEmptyMessage(RESULT_SUCCESS);
		}
	}

	/**
	 * It is safe to call more than once. After it clears the field, a later startMulticast can
	 * begin a new search.
	 */
	final void stopMulticast() {
		Logger.debug(logTag, "stop multi cast");
		if (multicastSearch != null) {
			multicastSearch.stop();
			multicastSearch = null;
		}
	}

	/**
	 * A device qualifies only when its MAC maps to srcId. Which mode is used depends on whether
	 * the manager already has hubs.
	 */
	private void registerAndLinkDevice(final AndLinkLocalDeviceInfo info) {
		if (info != null
				&& AndLinkLocalDeviceInfo.mac2SrcId(info.getMac())
						.equalsIgnoreCase(srcId)) {
			// With no hubs, an unregistered device that does not use HTTP registers by itself,
			// with no parent.
			if (!AndLinkDeviceManager.getInstance().hasHubs()) {
				Logger.debug(logTag, "register device by top end mode");
				if (info.getRegisterStatus() == 0
						&& !"HTTP".equalsIgnoreCase(info.getProtocol())) {
					// Multicast stops before registering, so no further found callbacks can start
					// a second registration.
					stopMulticast();
					new RegisterDeviceTask(info, UserSession.getUserId(), true, null)
							.start(new RegisterCallback() {
								@Override
								public void onResult(Ret_AndLinkInfo ret) {
									Logger.debug(
											logTag,
											String.format(
													"register device result=[%s]",
													ret));
									// The name is looked up and pushed with ret.sData on a new
									// thread. Success is posted whatever ret holds.
									if (ret != null && ret.ret == 0) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												String cameraName = CameraManager
														.getInstance()
														.getCameraInfo(srcId)
														.getAddress();
												Logger.debug(
														logTag,
														String.format(
																"update camera name to andlink, new name=[%s]",
																cameraName));
												AndLinkManager
														.updateDeviceInfo(
																ret.sData,
																cameraName, "");
											}
										}).start();
									}
									handler.sendEmptyMessage(RESULT_SUCCESS);
								}
							});
				}
			} else {
				Logger.debug(logTag, "register device by no top end mode");
				// In hub mode, registration needs a remembered parent and an unregistered device
				// that does not use HTTPS. Otherwise the search keeps running until it finishes.
				if (andLinkDeviceInfo != null
						&& info.getRegisterStatus() == 0
						&& !"HTTPS".equalsIgnoreCase(info.getProtocol())) {
					stopMulticast();
					new RegisterDeviceTask(info, UserSession.getUserId(), false,
							andLinkDeviceInfo).start(new RegisterCallback() {
						@Override
						public void onResult(Ret_AndLinkInfo ret) {
							Logger.debug(logTag, String.format(
									"register device result=[%s]", ret));
							if (ret != null && ret.ret == 0) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										String cameraName = CameraManager
												.getInstance()
												.getCameraInfo(srcId)
												.getAddress();
										Logger.debug(
												logTag,
												String.format(
														"update camera name to andlink, new name=[%s]",
														cameraName));
										AndLinkManager.updateDeviceInfo(
												ret.sData, cameraName, "");
									}
								}).start();
							}
							handler.sendEmptyMessage(RESULT_SUCCESS);
						}
					});
				}
			}
		} else {
			Logger.debug(logTag, "src id is not correct, srcId = [%s]" + srcId);
		}
	}
}
