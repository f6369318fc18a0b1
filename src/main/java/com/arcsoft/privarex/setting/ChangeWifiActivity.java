/*
 * Lets the user move a camera, identified by the device id passed in the launching intent, onto a
 * different Wi-Fi network. On start it asks the camera for the networks it can see and shows them
 * in a list that always ends with a blank "other network" row. Tapping a row opens a dialog;
 * confirming sends the chosen network and password to the camera. A background thread then waits
 * on onlineLock until the peer listener reports the camera back online, and marks the row
 * connected or shows an error. The same flow can also be driven by broadcasts carrying a network
 * list or a configuration result.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.SessionCredentials;
import com.arcsoft.privarex.data.WifiNetworkItem;
import com.arcsoft.privarex.discovery.DiscoveryMessage.WifiInfo;
import com.arcsoft.privarex.discovery.WifiConnectView;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.WifiAp;
import com.arcsoft.privarex.xmpp.WifiListResponse;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeWifiActivity extends BaseActivity2 {

	/**
	 * Log tag used by the online-wait threads.
	 */
	final static String TAG = ChangeWifiActivity.class.getSimpleName();
	String deviceId;
	/**
	 * The single connect, info or error dialog on screen; each method that opens one first
	 * dismisses the previous one.
	 */
	MaterialDialog dialog;
	private final int MSG_CONNECT = 1; // 再次发送连接指令，更新wifi列表
	private final int MSG_UPDATE_LIST = 2; // 更新wifi列表
	ListView listView;

	/**
	 * Renders wifiList; it calls back into getSignalIcon for row icons.
	 */
	WifiListAdapter adapter;
	/**
	 * Scanned networks followed by one placeholder with an empty SSID, which is always the last
	 * entry. Placeholder checks rely on this order.
	 */
	ArrayList<WifiNetworkItem> wifiList = new ArrayList<WifiNetworkItem>();
	/**
	 * Copied into the result intent by sendResult.
	 */
	String selectedSsid;
	/** 当前正在连接的wifi */
	String connectingSsid;
	WifiConnectView connectView;
	/**
	 * Configuration results reported for devices other than deviceId, keyed by the sender id. Each
	 * new connection attempt clears it.
	 */
	Map<String, SessionCredentials> wifiResults = new HashMap<String, SessionCredentials>();
	/**
	 * Monitor for the handoff between the peer listener, which sets cameraOnline and calls
	 * notifyAll, and the threads that wait for that signal.
	 */
	Object onlineLock = new Object();
	/** 摄像机是否上线 */
	boolean cameraOnline = false;
	/**
	 * At most one spinner at a time; showProgress dismisses any existing one before creating a new
	 * one.
	 */
	private MaterialDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Landscape on devices that are not portrait devices, portrait otherwise.
		if(!DeviceUtils.isPortraitDevice(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.change_camera_wifi);

		deviceId = getIntent().getStringExtra("com.cmcc.hemuyi.src");

		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.hemuyi.GetWifiInfoCompleted");
		filter.addAction("com.cmcc.hemuyi.SetWifiAccountCompleted");
		// The receiver must be registered before any request goes out, so a completion broadcast
		// is not missed.
		registerReceiver(wifiReceiver, filter);
		// Seeds the list with only the placeholder, so the "other network" row can be tapped
		// before the scan answer arrives.
		wifiList.add(WifiNetworkItem.fromSsid(this, ""));
		adapter.notifyDataSetChanged();

		// Starts listening for the camera coming back online; onDestroy removes this listener.
		P2pManager.addPeerStatusListener(onlineListener);
		// Starts the first list request 100 ms later, through the same message used to refresh
		// after a successful connection.
		handler.sendEmptyMessageDelayed(MSG_CONNECT, 100);
	}

	@Override
	public void onDestroy() {
		dismissProgress();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Bitmaps decoded lazily by getSignalIcon are recycled here, so none of them may be used
		// after destruction.
		try {
			if (connectedIcon0 != null) {
				connectedIcon0.recycle();
			}
			if (connectedIcon1 != null) {
				connectedIcon1.recycle();
			}
			if (connectedIcon2 != null) {
				connectedIcon2.recycle();
			}
			if (connectedIcon3 != null) {
				connectedIcon3.recycle();
			}
			if (connectedIcon4 != null) {
				connectedIcon4.recycle();
			}
			if (icon0 != null) {
				icon0.recycle();
			}
			if (icon1 != null) {
				icon1.recycle();
			}
			if (icon2 != null) {
				icon2.recycle();
			}
			if (icon3 != null) {
				icon3.recycle();
			}
			if (icon4 != null) {
				icon4.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregistering is wrapped because a second unregister throws IllegalArgumentException;
		// the peer listener removal after it still runs.
		try {
			unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		P2pManager.removePeerStatusListener(onlineListener);
		super.onDestroy();
	}

	/**
	 * Runs on the thread that created the activity, so background threads post UI work through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST:
				// The list is never empty after onCreate because the placeholder is always
				// appended, so it stays visible.
				listView.setVisibility(wifiList.size() > 0 ? View.VISIBLE : View.GONE);
				// The tips view appears only when the placeholder is the sole entry, i.e. no
				// networks were reported.
				findViewById(R.id.network_tips).setVisibility(
						wifiList.size() > 1 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case MSG_CONNECT:
				requestConnect();
				break;
			}
		}
	};

	private EventCallback onlineListener = new EventCallback() {

		@Override
		public void onMessage(CameraEvent e, Object extra) {
		}

		@Override
		public void onTitle(String src) {
			// Only a title event whose source matches deviceId, ignoring case, counts as our
			// camera coming online. It sets the flag under the lock and wakes every waiting
			// thread.
			if (src.equalsIgnoreCase(deviceId)) {
				synchronized (onlineLock) {
					Logger.info(TAG, "received camera online message");
					cameraOnline = true;
					onlineLock.notifyAll();
				}
			}
		}

		@Override
		public void onEvent(String id, int eventCode, Object data) {
		}

		@Override
		public void onError(String message) {
		}
	};

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equalsIgnoreCase("com.cmcc.hemuyi.GetWifiInfoCompleted")) {
				// Network list arrives as a broadcast. The list is rebuilt as in requestConnect,
				// but from WifiInfo entries, with a toast when the extra is missing.
				dismissProgress();
				ArrayList<WifiInfo> list = (ArrayList) intent
						.getParcelableArrayListExtra("com.cmcc.hemuyi.WifiInfoList");
				wifiList.clear();
				if (list != null) {
					for (WifiInfo info : list) {
						WifiNetworkItem item = new WifiNetworkItem(
								ChangeWifiActivity.this, info);
						wifiList.add(item);
					}
				} else {
					DeviceUtils.showToast(ChangeWifiActivity.this,
							getString(R.string.get_wifi_failed));
				}
				// Re-appends the placeholder so it stays last after every rebuild.
				wifiList.add(WifiNetworkItem.fromSsid(ChangeWifiActivity.this,
						""));
				handler.sendEmptyMessage(MSG_UPDATE_LIST);
			} else if (action
					.equalsIgnoreCase("com.cmcc.hemuyi.SetWifiAccountCompleted")) {
				// A configuration result broadcast. Results from other devices, or any result when
				// deviceId is empty, are only stored in wifiResults. A result for this camera
				// either fails at once or starts a wait for it to come online.
				synchronized (wifiResults) {
					String src = (String) intent
							.getCharSequenceExtra("com.cmcc.hemuyi.src");
					String dst = (String) intent
							.getCharSequenceExtra("com.cmcc.hemuyi.Title");
					boolean result = intent.getBooleanExtra(
							"com.cmcc.hemuyi.ConfigResult", false);
					if (TextUtils.isEmpty(deviceId)
							|| !deviceId.equalsIgnoreCase(src)) {
						wifiResults.put(src, new SessionCredentials(dst, result));
					} else {
						if (!result) {
							dismissProgress();
							showErrorDialog(getString(R.string.set_wifi_failed));
						} else {
							// Waiting happens off the main thread. The flag is checked before
							// waiting, so a notification that already arrived is not missed, and
							// it is checked again afterwards to tell a wake-up from the 150 s
							// timeout.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									/* 等待上线消息或150秒超时 */
									if (!cameraOnline) {
										synchronized (onlineLock) {
											try {
												Logger.info(TAG,
														"wait online message start");
												onlineLock
														.wait(150000L);
												Logger.info(TAG,
														"wait online message end");
											} catch (Exception e) {
												Logger.error(
														TAG,
														"unexpected exception occured while waiting camera online message: "
																+ e.getMessage());
												e.printStackTrace();
											}
										}
									}
									// Finds the row being joined by comparing its BSSID with
									// connectingSsid, then sends MSG_CONNECT so the list is
									// fetched again from the camera.
									if (cameraOnline) {
										for (WifiNetworkItem item : wifiList) {
											if (item.getBssid().equalsIgnoreCase(
													connectingSsid)) {
												// the last entry is the "other network" placeholder
												item.setConnected(wifiList
														.indexOf(item) != wifiList
														.size() - 1);
												handler.sendEmptyMessage(MSG_CONNECT);
												break;
											}
										}
									} else {
										// The error dialog is posted through the handler because
										// this code runs on the wait thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												showErrorDialog(getString(R.string.set_wifi_failed));
											}
										});
									}
									dismissProgress();
								}
							});
							thread.setName("WaitWifiDisconnect");
							thread.start();
						}
					}
				}
			}
		}
	};

	/**
	 * Wires the back button, the row click handler and a non-selectable header view onto the list,
	 * then attaches the adapter.
	 */
	private void initViews() {
		findViewById(R.id.change_wifi_tv_back_logo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions include the header. Example: one header, three networks plus the
				// placeholder (size 4): position 1 is wifiList[0], and position 4 = 1 + 4 - 1 is
				// the placeholder row.
				int headerCount = listView.getHeaderViewsCount();
				if (position < headerCount) {
					return;
				}
				WifiNetworkItem item = wifiList.get(position
						- listView.getHeaderViewsCount());
				if (item != null) {
					// the last row lets the user enter another network
					if (position == headerCount + wifiList.size() - 1) {
						// Forces an empty SSID on the last row so the dialog treats it as a
						// manually entered network.
						item.ssid = "";
					}
					showConnectDialog(item);
				}
			}
		});
		View headView = LayoutInflater.from(this).inflate(
				R.layout.change_wifi_listview_head, null);
		listView.addHeaderView(headView, null, false);
		adapter = new WifiListAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Publishes the selected SSID as this activity's result under a fixed action and extra key.
	 */
	final void sendResult() {
		Intent intent = new Intent();
		intent.setAction("com.cmcc.hemuyi.ResultActionWifiNetwork");
		intent.putExtra("com.cmcc.hemuyi.WifiNetworkName", selectedSsid);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Shows a spinner and asks the camera for its visible networks. A response whose left bound is
	 * 0 is treated as success and cast to WifiListResponse. Any other value leaves only the
	 * placeholder and shows a failure toast.
	 */
	final void requestConnect() {
		showProgress(null, getString(R.string.connecting_message));
		XmppRequest request = new XmppRequest(1792, 16);
		XmppHelper.send(deviceId, request, new ResponseListener() {

			@Override
			public void onResponse(String from, ScheduleFields fields,
					RegionBounds bounds) {
				dismissProgress();
				if (bounds.getLeft() == 0) {
					WifiListResponse response = (WifiListResponse) bounds;
					ArrayList<WifiAp> list = response.getWifiList();
					// The rebuild appends the placeholder last in both branches, keeping the
					// invariant on wifiList.
					wifiList.clear();
					if (list != null) {
						for (WifiAp ap : list) {
							wifiList.add(new WifiNetworkItem(ChangeWifiActivity.this,
									ap));
						}
					} else {
						DeviceUtils.showToast(ChangeWifiActivity.this,
								getString(R.string.get_wifi_failed));
					}
					wifiList.add(WifiNetworkItem.fromSsid(
							ChangeWifiActivity.this, ""));
					handler.sendEmptyMessage(MSG_UPDATE_LIST);
				}else{
					wifiList.clear();
					wifiList.add(WifiNetworkItem.fromSsid(
							ChangeWifiActivity.this, ""));
					handler.sendEmptyMessage(MSG_UPDATE_LIST);
					DeviceUtils.showToast(ChangeWifiActivity.this,
							getString(R.string.get_wifi_failed));
				}
			}

		});
	}

	/**
	 * Chooses between two dialogs. An already connected row gets a read-only dialog with only OK.
	 * Any other row gets an editable dialog with Connect and Cancel.
	 */
	private void showConnectDialog(final WifiNetworkItem item) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (item.connected) {
			dialog = new MaterialDialogBuilder(this)
					.title(item.getSsid())
					.customView(R.layout.wifi_connect_dlg, true)
					.cancelable(false)
					.positiveText(R.string.btn_ok)
					.onPositive(new DialogCallback() {
						@Override
						public void onClick(MaterialDialog dlg, DialogAction which) {
							dlg.dismiss();
							dialog = null;
						}
					}).show();
			// connectView is recreated for every dialog. The dialog callbacks read this field, so
			// they always work on the view of the dialog now showing.
			connectView = new WifiConnectView(this, dialog.getCustomView(), item);
			connectView.showConnectedState(true);
		} else {
			dialog = new MaterialDialogBuilder(this)
					.title(TextUtils.isEmpty(item.getSsid()) ? getString(R.string.others)
									: item.getSsid())
					.customView(R.layout.wifi_connect_dlg, true).cancelable(false)
					.positiveText(R.string.connect)
					.negativeText(R.string.btn_cancel)
					.callback(new MaterialDialogCallback() {

						@Override
						public void onPositive(MaterialDialog dialog) {
							DeviceUtils.hideSoftInput(ChangeWifiActivity.this, dialog.getCustomView());
							// On invalid input the dialog is reopened through showConnectDialog,
							// which dismisses the current one first. The field values typed so far
							// are not carried over.
							if (connectView.isSsidEmpty()) {
								DeviceUtils
										.showToast(ChangeWifiActivity.this,
												getString(R.string.network_empty));
								showConnectDialog(item);
							} else if (!connectView.isPasswordValid()) {
								DeviceUtils
										.showToast(ChangeWifiActivity.this,
												getString(R.string.confirm_password_failed));
								showConnectDialog(item);
							} else {
								connectToWifi(item, connectView);
							}
						}

						@Override
						public void onNegative(MaterialDialog dlg) {
							DeviceUtils.hideSoftInput(ChangeWifiActivity.this,
									dlg.getCustomView());
							dlg.dismiss();
							dialog = null;
						}
					}).show();
			// Focus is given to the input once the dialog is actually shown, because the view may
			// not accept focus before then.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					connectView.focusInput();
				}
			});
			View view = dialog.getCustomView();
			connectView = new WifiConnectView(this, view, item);
			connectView.setInputLocked(false);
			// Items with no security type get the view's default security choice.
			if (TextUtils.isEmpty(item.getSecurityType())) {
				connectView.resetSecurity();
			}
			// A manually entered network has no scan data, so the signal and security rows are
			// hidden.
			if (TextUtils.isEmpty(item.getSsid())) {
				view.findViewById(R.id.wifi_dlg_ll_signal).setVisibility(
						View.GONE);
				view.findViewById(R.id.wifi_dlg_ll_security).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * Lazily decoded signal icons for levels 0 to 4, one set for connected rows and one for the
	 * rest. getSignalIcon fills them and onDestroy recycles them.
	 */
	private Bitmap connectedIcon0;
	private Bitmap connectedIcon1;
	private Bitmap connectedIcon2;
	private Bitmap connectedIcon3;
	private Bitmap connectedIcon4;

	private Bitmap icon0;
	private Bitmap icon1;
	private Bitmap icon2;
	private Bitmap icon3;
	private Bitmap icon4;

	/**
	 * Clears the connected mark from the previous target, matched by BSSID through connectingSsid.
	 * On a first attempt it clears the first row flagged connected instead.
	 */
	private void connectToWifi(final WifiNetworkItem item,
			final WifiConnectView view) {
		wifiResults.clear();
		if (connectingSsid != null) {
			for (WifiNetworkItem wifiItem : wifiList) {
				if (wifiItem.bssid.equalsIgnoreCase(connectingSsid)) {
					wifiItem.setConnected(false);
					handler.sendEmptyMessage(MSG_UPDATE_LIST);
					break;
				}
			}
		} else {
			for (WifiNetworkItem wifiItem : wifiList) {
				if (wifiItem.connected) {
					wifiItem.setConnected(false);
					break;
				}
			}
		}
		// Resets the flag and records the target BSSID before sending, so an online signal from an
		// earlier attempt is not counted for this one.
		cameraOnline = false;
		connectingSsid = item.bssid;
		showProgress(
				null,
				String.format(getString(R.string.connecting_to), view.getWifiItem().getSsid()));
		// The request carries the chosen row's BSSID, SSID and security together with the password
		// typed into the dialog.
		XmppRequest request = new XmppRequest(1793,
				17, new WifiAp(
						item.getBssid(), item.getSsid(), item.getSecurity(),
						view.getPassword()));
		request.setValueId(0);
		XmppHelper.send(deviceId, request, new ResponseListener() {
			@Override
			public void onResponse(String from, ScheduleFields fields,
					RegionBounds bounds) {
				// A left bound of 0 means the camera accepted the settings. The same
				// wait-then-refresh sequence as the broadcast path follows, with a 180 s timeout.
				if (bounds.getLeft() == 0) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							/* 等待上线消息或180秒超时 */
							if (!cameraOnline) {
								synchronized (onlineLock) {
									try {
										Logger.info(TAG,
												"wait online message start");
										onlineLock
												.wait(180000L);
										Logger.info(TAG,
												"wait online message end");
									} catch (Exception e) {
										Logger.error(
												TAG,
												"unexpected exception occured while waiting camera online message: "
														+ e.getMessage());
										e.printStackTrace();
									}
								}
							}
							if (cameraOnline) {
								for (WifiNetworkItem item : wifiList) {
									if (item.getBssid().equalsIgnoreCase(
											connectingSsid)) {
										// the last entry is the "other network" placeholder
										item.setConnected(wifiList.indexOf(item) != wifiList
												.size() - 1);
										handler.sendEmptyMessage(MSG_CONNECT);
										break;
									}
								}
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										showErrorDialog(getString(R.string.set_wifi_failed));
									}
								});
							}
							dismissProgress();
						}
					});
					thread.setName("WaitWifiDisconnect");
					thread.start();
				} else {
					// If the camera rejects the request, no wait thread is started; the spinner is
					// dismissed and the error shown at once.
					dismissProgress();
					showErrorDialog(getString(R.string.set_wifi_failed));
				}
			}
		});
	}

	/**
	 * Always replaces any current spinner. The dialog cannot be cancelled by touch.
	 */
	private void showProgress(String title, String text) {
		dismissProgress();
		progressDialog = new MaterialDialogBuilder(this).progress(true, 0)
				.cancelable(false).show();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first Back press so it does not dismiss the spinner.
				return keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0;
			}
		});
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showErrorDialog(String message) {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Below API 11, and only while the activity is not visible, the message falls back to a
		// toast instead of a dialog.
		if(DeviceUtils.getSdkVersion() < 11 && !isVisble()){
			DeviceUtils.showToast(this,message);
		}else {
			dialog = new MaterialDialogBuilder(this).title(R.string.info_title).content(message).cancelable(false)
					.positiveText(R.string.btn_ok).onPositive(new DialogCallback() {

						@Override
						public void onClick(MaterialDialog dlg, DialogAction which) {
							dlg.dismiss();
							dialog = null;
						}
					}).show();
		}

	}

	/**
	 * Maps a signal level to a cached icon. Levels 0 to 3 have their own images, 4 and 5 share the
	 * level-4 image, and any other value, negative included, falls back to level 0. Example:
	 * (true, 5) decodes wifi4e once and returns it on every later call.
	 */
	Bitmap getSignalIcon(final boolean connected, final int level) {
		switch (level) {
		case 0:
			if (connected) {
				if (connectedIcon0 == null) {
					Resources r = getResources();
					connectedIcon0 = BitmapFactory.decodeResource(r,
							R.drawable.wifi0e);
				}
				return connectedIcon0;
			} else {
				if (icon0 == null) {
					Resources r = getResources();
					icon0 = BitmapFactory.decodeResource(r, R.drawable.wifi0);
				}
				return icon0;
			}
		case 1:
			if (connected) {
				if (connectedIcon1 == null) {
					Resources r = getResources();
					connectedIcon1 = BitmapFactory.decodeResource(r,
							R.drawable.wifi1e);
				}
				return connectedIcon1;
			} else {
				if (icon1 == null) {
					Resources r = getResources();
					icon1 = BitmapFactory.decodeResource(r, R.drawable.wifi1);
				}
				return icon1;
			}
		case 2:
			if (connected) {
				if (connectedIcon2 == null) {
					Resources r = getResources();
					connectedIcon2 = BitmapFactory.decodeResource(r,
							R.drawable.wifi2e);
				}
				return connectedIcon2;
			} else {
				if (icon2 == null) {
					Resources r = getResources();
					icon2 = BitmapFactory.decodeResource(r, R.drawable.wifi2);
				}
				return icon2;
			}
		case 3:
			if (connected) {
				if (connectedIcon3 == null) {
					Resources r = getResources();
					connectedIcon3 = BitmapFactory.decodeResource(r,
							R.drawable.wifi3e);
				}
				return connectedIcon3;
			} else {
				if (icon3 == null) {
					Resources r = getResources();
					icon3 = BitmapFactory.decodeResource(r, R.drawable.wifi3);
				}
				return icon3;
			}
		case 4:
		case 5:
			if (connected) {
				if (connectedIcon4 == null) {
					Resources r = getResources();
					connectedIcon4 = BitmapFactory.decodeResource(r,
							R.drawable.wifi4e);
				}
				return connectedIcon4;
			} else {
				if (icon4 == null) {
					Resources r = getResources();
					icon4 = BitmapFactory.decodeResource(r, R.drawable.wifi4);
				}
				return icon4;
			}
		default:
			if (connected) {
				if (connectedIcon0 == null) {
					Resources r = getResources();
					connectedIcon0 = BitmapFactory.decodeResource(r,
							R.drawable.wifi0e);
				}
				return connectedIcon0;
			} else {
				if (icon0 == null) {
					Resources r = getResources();
					icon0 = BitmapFactory.decodeResource(r, R.drawable.wifi0);
				}
				return icon0;
			}
		}
	}
}
