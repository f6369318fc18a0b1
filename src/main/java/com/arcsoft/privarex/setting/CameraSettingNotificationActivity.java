/*
 * Shows and edits a camera's alert notification settings: motion, sound, face, phone and email
 * alerts, the alert summary interval and the schedule that stops alerts. Starting values come from
 * the launching intent, from a profile fetched in the background when the screen is opened from
 * the player, and later from a profile broadcast for the same serial number; all three paths write
 * the same fields and then repaint the views. A switch change goes through saveSetting, which
 * either applies the new value at once or waits behind a progress dialog, sends an index and value
 * through PurchaseManager or XmppHelper, and commits or reverts the field and switch when the
 * matching reply arrives; email alerts use UpnsManager instead. Peer title and error callbacks are
 * posted to a Handler that enables or marks the rows, and the back key or title tap packs the
 * fields into the result intent before finishing.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.NetworkCallback;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.session.ResultCallback;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Support;
import com.arcsoft.esd.ValueInfo;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The alert fields are what returnResult hands back to the caller, while the switches that show
 * them are set separately through setSwitchState or setCheckedWithListener, so a path that changes
 * one has to update the other itself.
 */
public class CameraSettingNotificationActivity extends BaseFragmentActivity {
	TextView notifyTimeText;
	private TextView scheduleSummaryView;

	SettingsSwitch soundSwitch;
	SettingItemView recognizedPeopleItem;
	SettingsSwitch faceSwitch;
	private View faceDetectionLayout;
	private View motionLayout;
	private View soundLayout;

	View alertsOffAtLayout;

	/**
	 * Current alert flags. saveSetting's reply commits them; when AppConfig.waitForSettingResult
	 * is false, applySettingValue sets them before the request and reverts them on failure. The
	 * email flag is handled by the email methods instead.
	 */
	boolean soundAlertEnabled;
	boolean motionAlertEnabled;
	boolean emailAlertEnabled;

	/**
	 * Summary interval. 0 shows the know-all tick, while 10, 30 and 60 each pick one of three
	 * summary texts. 65535 hides the whole preference section, and any other value shows the
	 * summarize tick with an empty time text.
	 */
	int notificationInterval = 0;
	/**
	 * Schedules that stop alerts. They are passed to the schedule editor, replaced by its result
	 * or by applyProfile, and returned to the caller. They may be null, which both summary methods
	 * treat as no schedule.
	 */
	ArrayList<ScheduleInfo> scheduleList;
	/**
	 * Mute schedules, only forwarded to the sound settings screen and taken back from its result.
	 */
	ArrayList<ScheduleInfo> muteScheduleList;
	/**
	 * Camera sound state. When isSoundOn is false, the sound switch is shown off whatever
	 * soundAlertEnabled says, and turning the switch on opens showSoundOffDialog instead of
	 * saving.
	 */
	CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo;

	/**
	 * Capability flags from the intent or the profile broadcast. A missing extra counts as
	 * supported, so the matching row is shown.
	 */
	boolean supportMotionDetection;
	boolean supportMotionSensitivity;
	boolean supportSoundDetection;
	boolean supportNotificationInterval;

	/**
	 * Service name from the service result. It is returned to the caller even when it was blank
	 * and therefore not copied into cameraInfo.
	 */
	private String dvrServiceName;

	SettingsSwitch motionSwitch;
	SettingsSwitch emailSwitch;

	// send to controller
	SettingItemView sendToItem;
	/**
	 * Recipient addresses. This stays null until the first list arrives; after that, both the
	 * loader and the email editor's result clear and refill the same ArrayList.
	 */
	ArrayList<String> emailList;
	View emailLayout;

	private ProgressDialog progressDialog;
	/**
	 * While true, a late reply from loadEmailAlertStatus is ignored, so it cannot overwrite a
	 * switch change already made. Both email change paths set it.
	 */
	boolean emailChangePending = false;
	/**
	 * Single slot for the modal dialog. Each show method dismisses whatever is here before
	 * building a new one, and the button handlers clear it.
	 */
	AlertDialog dialog;
	CameraInfo cameraInfo;
	DateFormat dateFormat;

	SettingsSwitch phoneSwitch;
	boolean phoneNotificationEnabled;
	/**
	 * True when opened from the player. In that mode the preference section starts hidden, and the
	 * rows stay unusable until loadProfile has stored a profile.
	 */
	private boolean startFromPlayer = false;

	/**
	 * Profile fetched by loadProfile. A share status message updates its iStatus and applies it
	 * again.
	 */
	Profile profile = null;

	/**
	 * Shared by all five switches. When a switch is selected, setItemState has marked it as
	 * unavailable rather than disabled, so the flip is undone 50 ms later and the failure dialog
	 * is shown. Otherwise the change is saved under the setting index this class ties to that
	 * switch.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final int id = buttonView.getId();
			if (id == R.id.alerts_ss_motion_switcher) {
				if (motionSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Restores the position from before the tap; isChecked is the new
							// state the user just chose.
							motionSwitch.setCheckedWithListener(!isChecked, false);
							showOperationFailedDialog();
						}
					}, 50);
				} else {
					// Index 2 is the one applySettingValue and the reply handlers map to
					// motionAlertEnabled.
					saveSetting(2, isChecked);
				}
			} else if (id == R.id.alerts_ss_sound_switcher) {
				if (soundSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							soundSwitch.setCheckedWithListener(!isChecked, false);
							showOperationFailedDialog();
						}
					}, 50);
				} else {
					// Turning sound alerts on while the camera sound is off saves nothing and asks
					// the user to open the sound screen. That screen's result saves index 28 if
					// sound was turned on there. Turning sound alerts off always saves.
					if (isChecked) {
						if (!cameraSoundInfo.isSoundOn()) {
							showSoundOffDialog();
						} else {
							saveSetting(28, isChecked);
						}
					} else {
						saveSetting(28, isChecked);
					}
				}
			} else if (id == R.id.alerts_ss_face_switcher) {
				if (faceSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceSwitch.setCheckedWithListener(!isChecked, false);
							showOperationFailedDialog();
						}
					}, 50);
				} else {
					if (isChecked) {
						// check conditions if turn on
						if (cameraInfo.hasNoStatus()) {
							showUpgradeDialog();
							return;
						}
					}
					recognizedPeopleItem.setVisibility(View.GONE);
					// Index 66 has no case in applySettingValue or in the success branch of the
					// reply, so no field records it. Only a failed reply acts on it, by reverting
					// the switch.
					saveSetting(66, isChecked);
				}
			} else if (id == R.id.alerts_ss_email_switcher) {
				if (emailSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							emailSwitch.setCheckedWithListener(!isChecked, false);
							showOperationFailedDialog();
						}
					}, 50);
				} else {
					// Email alerts go through UpnsManager rather than through the camera setting
					// request.
					changeEmailAlert(isChecked);
				}
			} else if (id == R.id.alerts_ss_phone_notification) {
				if (phoneSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							phoneSwitch.setCheckedWithListener(!isChecked, false);
							showOperationFailedDialog();
						}
					}, 50);
				} else {
					// Index -4095 maps to phoneNotificationEnabled in applySettingValue and in the
					// reply handlers.
					saveSetting(-4095, isChecked);
				}
			}
		}
	};

	/**
	 * Reads every starting value from the intent before initViews, because initViews dereferences
	 * cameraInfo and cameraSoundInfo and seeds the switches from the flags. The peer listener and
	 * the profile receiver registered here are removed in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are held in sensor landscape and tablets in portrait.
		if (!DeviceUtils.isTablet(CameraSettingNotificationActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		setContentView(R.layout.camera_setting_notification);
		P2pManager.addPeerListener(networkCallback);

		// cameraInfo is looked up by the serial number extra. Its serial number then filters every
		// reply and broadcast this screen handles.
		cameraInfo = CameraManager.getInstance().getCameraInfo(
				getIntent().getStringExtra("com.cmcc.hemuyi.src"));

		motionAlertEnabled = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsMotionStatus", false);
		soundAlertEnabled = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsSoundStatus", false);
		emailAlertEnabled = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsEmailStatus", false);
		notificationInterval = getIntent().getIntExtra("com.cmcc.hemuyi.NotificationInterval", 0);
		phoneNotificationEnabled = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsPhoneNotification", false);

		scheduleList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
		muteScheduleList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.muteScheduleList");
		dateFormat = DeviceUtils.getDateFormat(this);
		cameraSoundInfo = (CameraSettingSoundActivity.CameraSoundInfo) getIntent()
				.getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");

		// The support extras default to true, so a caller that omits them gets the rows shown.
		supportNotificationInterval = getIntent().getBooleanExtra(
				"com.cmcc.hemuyi.SupportNotificationInterval", true);
		supportMotionDetection = getIntent().getBooleanExtra("com.cmcc.hemuyi.SupportMotionDetection", true);
		supportMotionSensitivity = getIntent().getBooleanExtra("com.cmcc.hemuyi.SupportMotionSensitivity", true);
		supportSoundDetection = getIntent().getBooleanExtra("com.cmcc.hemuyi.SupportSoundDetection", true);

		startFromPlayer = getIntent().getBooleanExtra("Start_from_player", false);

		initViews();
		// The preference section is hidden until applyProfile decides whether to show it, and
		// loadProfile starts the fetch behind a progress dialog.
		if (startFromPlayer) {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
			loadProfile();
		}
		// The receiver stays registered for the whole activity, so profile broadcasts for this
		// camera are taken in even while another screen is on top.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cmcc.hemuyi.getprofile");
		registerReceiver(profileReceiver, myIntentFilter);
	}

	/**
	 * Binds the views, seeds them from the fields and starts the two asynchronous email queries.
	 * refreshViews repeats the seeding later without binding views or attaching click listeners
	 * again.
	 */
	private void initViews() {
		findViewById(R.id.alerts_tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
				finish();
			}
		});
		motionSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_motion_switcher);
		// The checked state is set before the listener is attached, so seeding does not trigger
		// saveSetting.
		motionSwitch.setChecked(motionAlertEnabled);
		motionSwitch.setOnCheckedChangeListener(checkedChangeListener);

		soundSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_sound_switcher);
		soundSwitch.setChecked(soundAlertEnabled && cameraSoundInfo.isSoundOn());
		soundSwitch.setOnCheckedChangeListener(checkedChangeListener);

		faceSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_face_switcher);
		faceSwitch.setOnCheckedChangeListener(checkedChangeListener);

		phoneSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_phone_notification);
		phoneSwitch.setCheckedWithListener(phoneNotificationEnabled, false);
		phoneSwitch.setOnCheckedChangeListener(checkedChangeListener);
		// The phone row is only ever shown here, never hidden. applyProfile can also show it when
		// the profile reports support.
		if (AppConfig.phoneNotificationSupported) {
			findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);
		}
		emailSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_email_switcher);
		emailSwitch.setChecked(emailAlertEnabled);
		emailSwitch.setOnCheckedChangeListener(checkedChangeListener);

		sendToItem = (SettingItemView) findViewById(R.id.camera_setting_siv_send_to);
		emailLayout = findViewById(R.id.alerts_ll_email);
		// sendToItem still has its layout visibility at this point. loadEmailAlertStatus later
		// sets it from the server answer and calls updateEmailSection again.
		updateEmailSection();
		loadEmailList();
		loadEmailAlertStatus();

		faceDetectionLayout = findViewById(R.id.alerts_ll_face_detection);
		// The face row is hidden here and in refreshViews, and nothing in this class makes it
		// visible again; applyProfile can only hide it.
		faceDetectionLayout.setVisibility(View.GONE);
        motionLayout = findViewById(R.id.alerts_ll_motion_detection);
		if (AppConfig.hasMotionDetection && supportMotionDetection) {
            motionLayout.setVisibility(View.VISIBLE);
        } else {
            motionLayout.setVisibility(View.GONE);
        }

		soundLayout = findViewById(R.id.alerts_ll_sound_detection);
		// The sound row needs the app flag, lacksLocalRecordFlag and camera support all together.
		if (AppConfig.hasSoundDetection && cameraInfo.lacksLocalRecordFlag() && supportSoundDetection) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }

		scheduleSummaryView = (TextView) findViewById(R.id.alerts_tv_off_at);
		alertsOffAtLayout = findViewById(R.id.alerts_ll_alerts_off_at);
		// Both schedule editors are started with request code 0, like every other child screen.
		// onActivityResult tells the results apart by their action.
		alertsOffAtLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alertsOffAtLayout.isSelected()) {
					showOperationFailedDialog();
				} else {
					if (AppConfig.hasAutoTurnOnOff) {
						Intent intent = new Intent(CameraSettingNotificationActivity.this,
								CameraSettingAutoTurnScheduleActivity.class);
						intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
						intent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleAlerts");
						intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingScheduleActivity.class);
						intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
						intent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleAlerts");
						intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
					}
				}
			}
		});

		// For this region value the whole email row is hidden, though the email queries above
		// still run.
		if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            emailLayout.setVisibility(View.GONE);
        }

		notifyTimeText = (TextView) findViewById(R.id.notify_time_txt);
		// Know-all means interval 0. The request is sent only when the interval is not already 0.
		findViewById(R.id.notify_knowall).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (findViewById(R.id.notify_knowall).isSelected()) {
					showOperationFailedDialog();
				} else {
					if (notificationInterval != 0) {
						saveSetting(67, 0);
					}
				}
			}
		});

		findViewById(R.id.notify_summarize).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (findViewById(R.id.notify_summarize).isSelected()) {
					showOperationFailedDialog();
				} else {
					showSummaryDialog();
				}
			}
		});

		// Example: 30 picks the second summary text, while 0 or 65535 leave the text empty.
		if (notificationInterval == 10) {
			notifyTimeText.setText(getString(R.string.notification_summary_time1));
		} else if (notificationInterval == 30) {
			notifyTimeText.setText(getString(R.string.notification_summary_time2));
		} else if (notificationInterval == 60) {
			notifyTimeText.setText(getString(R.string.notification_summary_time3));
		} else {
			notifyTimeText.setText("");
		}

		// 65535 or lack of support hides the section. Otherwise a 0 interval ticks know-all and
		// any other value ticks summarize.
		if (notificationInterval == 65535 || !supportNotificationInterval) {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
		} else {
			if (notificationInterval == 0) {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
		}
		recognizedPeopleItem = (SettingItemView)findViewById(R.id.camera_setting_siv_recognized_people);
		// Enables or marks the rows according to the camera's current peer status.
		updateViewStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
	}

	/**
	 * Applies the fields to the views again after a profile broadcast. setSwitchState with async
	 * false detaches the listener while setting, so nothing is saved. Unlike initViews, this also
	 * makes the preference section visible again when it applies.
	 */
	final void refreshViews() {
		setSwitchState(motionSwitch, motionAlertEnabled, false);
		setSwitchState(soundSwitch, soundAlertEnabled && cameraSoundInfo.isSoundOn(), false);
		setSwitchState(phoneSwitch, phoneNotificationEnabled, false);
		setSwitchState(emailSwitch, emailAlertEnabled, false);

		updateEmailSection();
		loadEmailList();
		loadEmailAlertStatus();

		faceDetectionLayout.setVisibility(View.GONE);
        if (AppConfig.hasMotionDetection && supportMotionDetection) {
            motionLayout.setVisibility(View.VISIBLE);
        } else {
            motionLayout.setVisibility(View.GONE);
        }
		if (AppConfig.hasSoundDetection && cameraInfo.lacksLocalRecordFlag() && supportSoundDetection) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }

		if (notificationInterval == 10) {
			notifyTimeText.setText(getString(R.string.notification_summary_time1));
		} else if (notificationInterval == 30) {
			notifyTimeText.setText(getString(R.string.notification_summary_time2));
		} else if (notificationInterval == 60) {
			notifyTimeText.setText(getString(R.string.notification_summary_time3));
		} else {
			notifyTimeText.setText("");
		}

		if (notificationInterval == 65535 || !supportNotificationInterval) {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
		} else {
			if (notificationInterval == 0) {
				findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
		}
		updateViewStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
	}

	/**
	 * On every resume, rebuilds the date format with the camera's time zone and redraws the
	 * schedule text. This includes the direct call from the profile receiver.
	 */
	@Override
	public void onResume() {
		dateFormat = DeviceUtils.getDateFormat(this);
		dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));
		if (AppConfig.hasAutoTurnOnOff) {
			updateScheduleText(scheduleSummaryView, scheduleList);
		} else {
			updateScheduleSummary(scheduleList);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters what onCreate registered.
		P2pManager.removePeerListener(networkCallback);
		unregisterReceiver(profileReceiver);
		super.onDestroy();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK and data count, and actions are compared ignoring case.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String action = data.getAction();
			if ("com.cmcc.hemuyi.ResultActionAlertsSchedule".equalsIgnoreCase(action)) {
				scheduleList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
				if (AppConfig.hasAutoTurnOnOff) {
					updateScheduleText(scheduleSummaryView, scheduleList);
				} else {
					updateScheduleSummary(scheduleList);
				}
			} else if ("com.cmcc.hemuyi.ResultActionPrivarexService".equalsIgnoreCase(action)) {
				dvrServiceName = data.getStringExtra("com.cmcc.hemuyi.DvrServiceName");
				// An empty or single-space name is not set on cameraInfo, but dvrServiceName keeps
				// it and returnResult still sends it.
				if (!TextUtils.isEmpty(dvrServiceName) && !" ".equals(dvrServiceName)) {
					cameraInfo.setServiceName(dvrServiceName);
				}
			} else if ("com.cmcc.hemuyi.ResultActionCameraSound".equalsIgnoreCase(action)) {
				cameraSoundInfo = (CameraSettingSoundActivity.CameraSoundInfo) data
						.getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");
				// If sound was turned back on, the switch is checked, index 28 is saved only if
				// the alert was off, and the sound row is shown even if the capability checks had
				// hidden it. If sound is off, the switch goes off because isSoundOn is false.
				if (cameraSoundInfo.isSoundOn()) {
					if (soundAlertEnabled) {
						soundSwitch.setCheckedWithListener(true, false);
					} else {
						soundSwitch.setCheckedWithListener(true, false);
						saveSetting(28, true);
					}
					soundLayout.setVisibility(View.VISIBLE);
				} else {
					soundSwitch.setCheckedWithListener(cameraSoundInfo.isSoundOn() && soundAlertEnabled, false);
				}
				// The sound screen returns its mute schedules under the schedule list key.
				muteScheduleList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
			} else if ("com.cmcc.hemuyi.ResultActionNotificationEmail".equalsIgnoreCase(action)) {
				ArrayList<String> emails = data.getStringArrayListExtra("com.cmcc.hemuyi.AlertsNotificationEmail");
				// A result without the email list leaves the current list and subtitle alone.
				if (emails != null) {
					if (emailList == null) {
						emailList = new ArrayList<String>();
					}
					emailList.clear();
					emailList.addAll(emails);
					updateEmailSubtitle();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up, so the result is set before finish, just as in the title
		// click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Packs every field into the result intent. The title tap and the back key both call this
	 * right before finish.
	 */
	final void returnResult() {
		Intent intent = new Intent();
		intent.setAction("com.cmcc.hemuyi.ResultActionAlerts");
		intent.putExtra("com.cmcc.hemuyi.AlertsMotionStatus", motionAlertEnabled);
		intent.putExtra("com.cmcc.hemuyi.AlertsSoundStatus", soundAlertEnabled);
		intent.putExtra("com.cmcc.hemuyi.AlertsEmailStatus", emailAlertEnabled);
		intent.putExtra("com.cmcc.hemuyi.AlertsPhoneNotification", phoneNotificationEnabled);

		intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
		intent.putExtra("com.cmcc.hemuyi.muteScheduleList", muteScheduleList);
		intent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", cameraSoundInfo);
		intent.putExtra("com.cmcc.hemuyi.NotificationInterval", notificationInterval);
		intent.putExtra("com.cmcc.hemuyi.DvrServiceName", dvrServiceName);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Used when AppConfig.hasAutoTurnOnOff is false. Shows the summary of the first non-null
	 * entry, and the remaining count comes from the full list size, nulls included. Example:
	 * [null, A, B] gives A's summary plus 2 more. A null, empty or all-null list gives the
	 * no-repeat text.
	 */
	private void updateScheduleSummary(ArrayList<ScheduleInfo> scheduleList) {
		boolean notEmpty = false;
		if (scheduleList != null) {
			for (ScheduleInfo info : scheduleList) {
				if (info != null) {
					notEmpty = true;
					int count = scheduleList.size();
					if (count > 1) {
						scheduleSummaryView.setText(String.format(getString(R.string.setting_schedule_epitomize2),
								info.getSummary(false), count - 1));
					} else {
						scheduleSummaryView.setText(info.getSummary(false));
					}
					break;
				}
			}
		}
		if (!notEmpty) {
			scheduleSummaryView.setText(getString(R.string.setting_schedule_repeat_none));
		}
	}

	/**
	 * Used when AppConfig.hasAutoTurnOnOff is true; only entries whose isStatus is true count.
	 * Example: three entries with two active gives the numbered text with 2. One active entry
	 * gives the send or do-not-send text, depending on whether its schedule type is 1. None active
	 * gives the no-repeat text, and a null or empty list gives the no-schedule text.
	 */
	private void updateScheduleText(TextView labelView, ArrayList<ScheduleInfo> scheduleList) {
		if (scheduleList != null && scheduleList.size() > 0) {
			ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
			for (int i = 0; i < scheduleList.size(); i++) {
				ScheduleInfo info = scheduleList.get(i);
				if(info.isStatus()){
					list.add(info);
				}
			}
			int size = list.size();
			if (size > 1) {
				labelView.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_numbers),
						size));
			} else if (size == 1) {
				ScheduleInfo scheduleInfo = list.get(0);
				if (scheduleInfo.getScheduleType() == 1) {
					labelView.setText(String.format(
							getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_send),
							scheduleInfo.buildSummary(false, true)));
				} else {
					labelView.setText(String.format(
							getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_donotsend),
							scheduleInfo.buildSummary(false, true)));
				}
			} else {
				labelView.setText(getString(R.string.setting_schedule_repeat_none));
			}
		} else {
			labelView.setText(getString(R.string.setting_schedule_no_schedule));
		}
	}

	/**
	 * Keys off sendToItem's visibility, which setSwitchState and loadEmailAlertStatus set from the
	 * email flag. When it is shown, the controller's bottom padding is removed and the row opens
	 * the email editor. When it is hidden, the bottom padding is set equal to the top padding and
	 * the row stops taking clicks. Each call in the shown case sets a fresh click listener.
	 */
	final void updateEmailSection() {
		if (sendToItem.getVisibility() == View.VISIBLE) {
			final View emailController = findViewById(R.id.alerts_ll_email_controller);
			emailController.setPadding(emailController.getPaddingLeft(), emailController.getPaddingTop(),
					emailController.getPaddingRight(), 0);
			emailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A selected row means unavailable, the same as for the switches.
					if (emailLayout.isSelected()) {
						showOperationFailedDialog();
					} else {
						Intent intent = new Intent(CameraSettingNotificationActivity.this,
								CameraSettingAlertsEmailActivity.class);
						intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
						intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
						intent.putStringArrayListExtra("com.cmcc.hemuyi.AlertsNotificationEmail", emailList);
						startActivityForResult(intent, 0);
					}
				}
			});
		} else {
			final View emailController = findViewById(R.id.alerts_ll_email_controller);
			emailController.setPadding(emailController.getPaddingLeft(), emailController.getPaddingTop(),
					emailController.getPaddingRight(), emailController.getPaddingTop());
			emailLayout.setClickable(false);
		}
	}

	/**
	 * The switch is disabled until the answer arrives, and the answer is dropped if the activity
	 * is finishing or an email change is pending. Only code 0 with data whose string form parses
	 * as true enables email alerts. Boolean.TRUE or "true" does; null becomes "null" and counts as
	 * off, as does any error code.
	 */
	private void loadEmailAlertStatus() {
		emailSwitch.setEnabled(false);
		UpnsManager.isAllEmailAvailable(cameraInfo.getSerialNumber(), new ResultCallback() {
			@Override
			public void onResult(int code, Object data) {
				if (!isFinishing() && !emailChangePending) {
					emailSwitch.setEnabled(true);
					if (code == 0) {
						if (Boolean.parseBoolean(String.valueOf(data))) {
							emailAlertEnabled = true;
							sendToItem.setVisibility(View.VISIBLE);
							updateEmailSection();
						} else {
							emailAlertEnabled = false;
							sendToItem.setVisibility(View.GONE);
							updateEmailSection();
						}
					} else {
						emailAlertEnabled = false;
						sendToItem.setVisibility(View.GONE);
						updateEmailSection();
					}
					setSwitchState(emailSwitch, emailAlertEnabled, false);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadEmailList() {
		// The callback data is cast to a list of strings, and a null list leaves the current one
		// in place. The existing ArrayList is reused rather than replaced.
		UpnsManager.getEmailList(cameraInfo.getSerialNumber(), new ResultCallback() {
			@Override
			public void onResult(int code, Object data) {
				if (!isFinishing()) {
					List<String> targets = (List<String>) data;
					if (targets != null) {
						if (emailList == null) {
							emailList = new ArrayList<String>();
						}
						emailList.clear();
						emailList.addAll(targets);
						updateEmailSubtitle();
					}
				}
			}
		});
	}

	/**
	 * Nothing happens while emailList is null. Example: no addresses shows the none text, one
	 * shows that address, and three show the first address with a count of 2 more.
	 */
	final void updateEmailSubtitle() {
		if (emailList != null) {
			StringBuilder builder = new StringBuilder();
			if (emailList.size() == 0) {
				builder.append(getString(R.string.schedule_none));
			} else if (emailList.size() == 1) {
				builder.append(emailList.get(0));
			} else {
				builder.append(getString(R.string.setting_face_send_me_alerts_many_email, emailList.get(0),
						emailList.size() - 1));
			}
			sendToItem.setSubtitleText(builder.toString());
		}
	}

	/**
	 * With AppConfig.waitForSettingResult, the switch already shows the user's choice and a
	 * progress dialog blocks until UpnsManager answers. A failure flips the flag and switch back
	 * and shows a toast. Without that flag, applyEmailAlert commits the choice at once.
	 */
	private void changeEmailAlert(final boolean isChecked) {
		if (AppConfig.waitForSettingResult) {
			showProgress();
			emailChangePending = true;
			UpnsManager.enableAllEmail(cameraInfo.getSerialNumber(), isChecked, new ResultCallback() {
				@Override
				public void onResult(int code, Object data) {
					dismissProgress();
					if (code != 0) {
						emailAlertEnabled = !isChecked;
						setSwitchState(emailSwitch, emailAlertEnabled, false);
						DeviceUtils.showToast(CameraSettingNotificationActivity.this, R.string.setting_failed);
					} else {
						emailAlertEnabled = isChecked;
						setSwitchState(emailSwitch, emailAlertEnabled, false);
					}
					emailChangePending = true;
				}
			});
		} else {
			applyEmailAlert(isChecked);
		}
	}

	/**
	 * Commits the choice before the request is made. On failure, the save-result broadcast goes
	 * out with -1 even if the activity is finishing, and only a live activity reverts its flag and
	 * switch.
	 */
	private void applyEmailAlert(final boolean isChecked) {
		emailChangePending = true;
		emailAlertEnabled = isChecked;
		setSwitchState(emailSwitch, emailAlertEnabled, false);
		UpnsManager.enableAllEmail(cameraInfo.getSerialNumber(), isChecked, new ResultCallback() {
			@Override
			public void onResult(int code, Object data) {
				if (code != 0) {
					sendSaveResult(-1);
					if (isFinishing()) return;
					emailAlertEnabled = !isChecked;
					setSwitchState(emailSwitch, emailAlertEnabled, false);
				}
				emailChangePending = true;
			}
		});
	}

	/**
	 * With async true the listener stays attached, so the change fires checkedChangeListener like
	 * a user tap. With false the listener is detached around setChecked, so nothing is saved.
	 * Every call in this class passes false.
	 */
	private void setSwitchState(SettingsSwitch switcher, boolean isChecked, boolean async) {
		if (switcher != null) {
			if (async) {
				switcher.setChecked(isChecked);
			} else {
				switcher.setOnCheckedChangeListener(null);
				switcher.setChecked(isChecked);
				switcher.setOnCheckedChangeListener(checkedChangeListener);
			}
			// The email switch also decides whether the send-to row shows and how the email
			// section behaves.
			if (switcher == emailSwitch) {
				sendToItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				updateEmailSection();
			}
		}
	}

	/**
	 * Broadcasts through the application context, so it still goes out while this activity is
	 * finishing.
	 */
	private void sendSaveResult(int code) {
		Context context = IPCamApplication.getAppContext();
		Intent intent = new Intent("com.cmcc.hemuyi.SaveSettingCompleted");
		intent.putExtra("com.cmcc.hemuyi.OperationResult", code);
		context.sendBroadcast(intent);
	}

	/**
	 * ProgressDialog.show makes the dialog cancelable, and setCancelable(false) then overrides
	 * that, so the user cannot dismiss it while a request is in flight.
	 */
	private void showProgress() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	/**
	 * Clearing the field makes repeated calls harmless; the reply handlers call this whether or
	 * not a dialog was shown.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the local flag for indices 2, 28 and -4095 and ignores other indices. toggle inverts
	 * the value, so the same call undoes an early apply. Example: saveSetting(28, true) without
	 * waiting sets soundAlertEnabled to true, and a failed reply then calls this with toggle true,
	 * setting it back to false.
	 */
	private void applySettingValue(int index, Object value, boolean toggle) {
		if (index == 2) {
			boolean enabled = (Boolean) value;
			if (toggle) {
				enabled = !enabled;
			}
			motionAlertEnabled = enabled;
		} else if (index == 28) {
			boolean enabled = (Boolean) value;
			if (toggle) {
				enabled = !enabled;
			}
			soundAlertEnabled = enabled;
		} else if (index == -4095) {
			boolean enabled = (Boolean) value;
			if (toggle) {
				enabled = !enabled;
			}
			phoneNotificationEnabled = enabled;
		}
	}

	/**
	 * Without AppConfig.waitForSettingResult, the field changes before the request; with it, a
	 * progress dialog waits for the reply. A reply is matched to this request by serial number,
	 * topic 1793 and index, so replies for other settings or cameras leave the dialog up. The two
	 * transports order their numbers differently: the purchase callback carries the index in left
	 * and the result in right, while the XMPP reply carries the result in left and the index in
	 * right.
	 */
	private void saveSetting(final int index, final Object value) {
		if (AppConfig.waitForSettingResult) {
			showProgress();
		} else {
			applySettingValue(index, value, false);
		}
		if (AppConfig.usePurchaseApi) {
			// This callback also drops replies once the activity is finishing.
			PurchaseManager.postRequest(cameraInfo.getSerialNumber(), index, value, new SettingCallback() {
				@Override
				public void onResult(String srcId, int topic, int left, Object data, int right) {
					if (isFinishing()) return;
					if (!cameraInfo.getSerialNumber().equalsIgnoreCase(srcId)) return;
					if (topic != 1793) return;
					if (left != index) return;

					dismissProgress();
					// On success the field takes the sent value. For 67 the ticks and time text
					// follow, and an interval other than 0, 10, 30 or 60 keeps the old time text.
					if (right == 0) {
						if (index == 2) {
							motionAlertEnabled = (Boolean) value;
						} else if (index == 28) {
							soundAlertEnabled = (Boolean) value;
						} else if (index == 67) {
							notificationInterval = (Integer) value;
							if (notificationInterval == 0) {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
								notifyTimeText.setText("");
							} else {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
								if (notificationInterval == 10) {
									notifyTimeText.setText(getString(R.string.notification_summary_time1));
								} else if (notificationInterval == 30) {
									notifyTimeText.setText(getString(R.string.notification_summary_time2));
								} else if (notificationInterval == 60) {
									notifyTimeText.setText(getString(R.string.notification_summary_time3));
								}
							}
						} else if (index == -4095) {
							phoneNotificationEnabled = (Boolean) value;
						}
					} else {
						// On failure, an early apply is undone, a toast is shown, and the switch
						// for the index is reset to the opposite of the sent value. Indices 15 and
						// 29 do nothing here, and a failed 67 leaves the ticks as they were.
						if (!AppConfig.waitForSettingResult) {
							applySettingValue(index, value, true);
						}
						DeviceUtils.showToast(CameraSettingNotificationActivity.this, R.string.setting_failed);

						if (index == 2) {
							setSwitchState(motionSwitch, !(Boolean) value, false);
						} else if (index == 15) {

						} else if (index == 28) {
							setSwitchState(soundSwitch, !(Boolean) value, false);
						} else if (index == 66) {
							setSwitchState(faceSwitch, !(Boolean) value, false);
							  recognizedPeopleItem.setVisibility(View.GONE);
						} else if (index == 29) {

						} else if (index == -4095) {
							setSwitchState(phoneSwitch, !(Boolean) value, false);
						}
					}
				}
			});
		} else {
			// This path sends the topic and index along with the value, and it does not check
			// isFinishing before touching views.
			XmppHelper.send(cameraInfo.getSerialNumber(), new XmppRequest(1793, index, value),
					new ResponseListener() {
						@Override
						public void onResponse(String srcId, ScheduleFields body, RegionBounds bounds) {
							if (!cameraInfo.getSerialNumber().equalsIgnoreCase(srcId)) return;
							if (bounds.getTop() != 1793) return;
							if (bounds.getRight() != index) return;

							dismissProgress();
							// Here getLeft carries the result code, with 0 meaning success.
							if (bounds.getLeft() == 0) {
								if (index == 2) {
									motionAlertEnabled = (Boolean) value;
								} else if (index == 28) {
									soundAlertEnabled = (Boolean) value;
								} else if (index == 67) {
									notificationInterval = (Integer) value;
									if (notificationInterval == 0) {
										findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
										findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
										notifyTimeText.setText("");
									} else {
										findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
										findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
										if (notificationInterval == 10) {
											notifyTimeText.setText(getString(R.string.notification_summary_time1));
										} else if (notificationInterval == 30) {
											notifyTimeText.setText(getString(R.string.notification_summary_time2));
										} else if (notificationInterval == 60) {
											notifyTimeText.setText(getString(R.string.notification_summary_time3));
										}
									}
								}
							} else {
								if (!AppConfig.waitForSettingResult) {
									applySettingValue(index, value, true);
								}
								DeviceUtils.showToast(CameraSettingNotificationActivity.this, R.string.setting_failed);

								if (index == 2) {
									setSwitchState(motionSwitch, !(Boolean) value, false);
								} else if (index == 15) {

								} else if (index == 28) {
									setSwitchState(soundSwitch, !(Boolean) value, false);
								} else if (index == 66) {
									setSwitchState(faceSwitch, !(Boolean) value, false);
									recognizedPeopleItem.setVisibility(View.GONE);
								} else if (index == -4095) {
									setSwitchState(phoneSwitch, !(Boolean) value, false);
								} else if (index == 29) {

								}
							}
						}
					});
		}
	}

	/**
	 * Rows are usable when the camera is online and isShared, or whenever isNightVision holds,
	 * regardless of the connection. From the player, a loaded profile is also needed. Example:
	 * offline with isNightVision true enables everything, but from the player only after
	 * loadProfile has succeeded.
	 */
	final void updateViewStates(boolean isOnline) {
		boolean purchased = cameraInfo.isShared();
		boolean fullUse = cameraInfo.isNightVision();
		if (!startFromPlayer) {
			boolean online = (isOnline && purchased) || fullUse;

			setItemState(motionSwitch, online);
			setItemState(soundSwitch, online);
			setItemState(faceSwitch, online);
			setItemState(phoneSwitch, online);
			setItemState(findViewById(R.id.alerts_ll_motion_detection), online);
			setItemState(findViewById(R.id.alerts_ll_sound_detection), online);
			setItemState(findViewById(R.id.alerts_ll_face_detection), online);
			setItemState(findViewById(R.id.notify_knowall), online);
			setItemState(findViewById(R.id.notify_summarize), online);
			setItemState(findViewById(R.id.notify_knowall_txt), online);
			setItemState(findViewById(R.id.notify_summarize_txt), online);
			setItemState(findViewById(R.id.notify_time_txt), online);
			// The schedule row ignores the argument and the profile and asks P2pManager directly.
			// && binds tighter than ||, so isNightVision alone enables it.
			setItemState(alertsOffAtLayout, P2pManager.isOnline(cameraInfo.getSerialNumber()) && purchased || fullUse);
		} else {
			boolean online = ((isOnline && purchased) || fullUse) && profile != null;

			setItemState(motionSwitch, online);
			setItemState(soundSwitch, online);
			setItemState(faceSwitch, online);
			setItemState(phoneSwitch, online);
			setItemState(findViewById(R.id.alerts_ll_motion_detection), online);
			setItemState(findViewById(R.id.alerts_ll_sound_detection), online);
			setItemState(findViewById(R.id.alerts_ll_face_detection), online);
			setItemState(findViewById(R.id.notify_knowall), online);
			setItemState(findViewById(R.id.notify_summarize), online);
			setItemState(findViewById(R.id.notify_knowall_txt), online);
			setItemState(findViewById(R.id.notify_summarize_txt), online);
			setItemState(findViewById(R.id.notify_time_txt), online);
			setItemState(alertsOffAtLayout, P2pManager.isOnline(cameraInfo.getSerialNumber()) && purchased || fullUse);
		}
	}

	/**
	 * A row the user cannot use is either disabled outright or, with
	 * AppConfig.showDisabledAsSelected and no snapshot support, left enabled but selected. The
	 * click handlers check isSelected and show the failure dialog for that second look.
	 */
	private void setItemState(View item, boolean enabled) {
		if (enabled) {
			item.setEnabled(true);
			item.setSelected(false);
		} else {
			if (AppConfig.showDisabledAsSelected && !cameraInfo.isSnapshotSupported()) {
				item.setEnabled(true);
				item.setSelected(true);
			} else {
				item.setEnabled(false);
				item.setSelected(false);
			}
		}
	}

	/**
	 * Also reached when a selected row or switch is tapped.
	 */
	final void showOperationFailedDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(getResources().getString(R.string.hmm))
				.setMessage(R.string.setting_operation_failed).setPositiveButton(getResources().getString(R.string.setting_face_got_it), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								dialog = null;
							}
						}).create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * The positive button opens the sound screen with the mute schedule type, and its result is
	 * handled under the camera sound action. The negative button turns the switch back off.
	 */
	final void showSoundOffDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = UiCompatUtils
				.createAlertDialogBuilder(this)
				.setTitle(AppConfig.DefaultVideoSize.getAppName(getApplicationContext()))
				.setMessage(getString(R.string.setting_camera_sound_offtip1))
				.setPositiveButton(getResources().getString(R.string.setting_camera_sound), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(CameraSettingNotificationActivity.this,
								CameraSettingSoundActivity.class);
						intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
						intent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleMute");
						intent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", cameraSoundInfo);
						intent.putExtra("com.cmcc.hemuyi.ScheduleList", muteScheduleList);
						startActivityForResult(intent, 0);
						dialogInterface.dismiss();
						dialog = null;
					}
				}).setNegativeButton(getResources().getString(R.string.btn_cancel), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						dialog = null;
						soundSwitch.setCheckedWithListener(false, false);
					}
				}).create();
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Rows 0, 1 and 2 stand for 10, 30 and 60, and any other interval leaves no row checked.
	 * Picking the current value just closes the dialog. Example: with interval 30, a tap on row 2
	 * saves 67 with 60.
	 */
	final void showSummaryDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		NotificationTimeAdapter adapter = new NotificationTimeAdapter(this);
		int checkedIndex = -1;
		if (notificationInterval == 10) {
			checkedIndex = 0;
		} else if (notificationInterval == 30) {
			checkedIndex = 1;
		} else if (notificationInterval == 60) {
			checkedIndex = 2;
		}
		dialog = UiCompatUtils
				.createAlertDialogBuilder(this)
				.setTitle(R.string.notification_summary_frequency)
				.setSingleChoiceItems(adapter, checkedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0) {
							if (notificationInterval != 10) {
								saveSetting(67, 10);
							}
						} else if (which == 1) {
							if (notificationInterval != 30) {
								saveSetting(67, 30);
							}
						} else if (which == 2) {
							if (notificationInterval != 60) {
								saveSetting(67, 60);
							}
						}
						dialogInterface.dismiss();
						dialog = null;
					}
				}).create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Both buttons turn the face switch back off, since the setting was never saved. The upgrade
	 * button also opens the plan screen, or the alternate purchase screen when that AppConfig flag
	 * is set.
	 */
	final void showUpgradeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = UiCompatUtils
				.createAlertDialogBuilder(this)
				.setTitle(getResources().getString(R.string.uh_oh))
				.setMessage(
						getString(R.string.notification_need_service,
								DeviceUtils.getDeviceName(getApplicationContext())))
				.setNegativeButton(getResources().getString(R.string.btn_cancel), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						dialog = null;
						setSwitchState(faceSwitch, false, false);
					}
				}).setPositiveButton(getResources().getString(R.string.upgrade), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						dialog = null;
						setSwitchState(faceSwitch, false, false);
						Intent intent = new Intent(CameraSettingNotificationActivity.this,
								DVRPlanActivity.class);
						if (AppConfig.hemuPurchaseEnabled) {
							intent.setClass(CameraSettingNotificationActivity.this,
									HemuDVRPlanPurchaseActivity.class);
						}
						intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
						intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
						startActivityForResult(intent, 0);
					}
				}).create();
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * The did argument is not compared with this camera's serial number in the title and error
	 * callbacks.
	 */
	private NetworkCallback networkCallback = new NetworkCallback() {
		@Override
		public void onTitle(String did) {
			// A title posts message 1, which re-enables the items; an error posts 2.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(String did) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onMessage(CameraEvent event, Object message) {
			// Only value id 1816 from this camera is used. The value is parsed as an int: -1 is
			// ignored, and any other value is stored on cameraInfo and, when a profile exists, as
			// its iStatus before the profile is applied again. Unlike the title and error
			// callbacks, this one updates views directly instead of through the handler.
			if (CameraEvent.CameraMessage == event) {
				if (message instanceof ScheduleFields) {
					if (((ScheduleFields) message).getValueId() == 1816) {
						XmppRequest msg = (XmppRequest) message;
						if (cameraInfo.getSerialNumber().equalsIgnoreCase(msg.getFrom())) {
							int shareStatus = Integer.parseInt(String.valueOf(msg.getValue()));
							if (shareStatus != -1) {
								cameraInfo.setModelCode(shareStatus);
							} else {
								return;
							}
							if (profile != null) {
								profile.iStatus = shareStatus;
								applyProfile(profile);
							} else {
								updateViewStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
							}
						}
					}
				}
			}
		}

		@Override
		public void onEvent(String did, int event, Object data) {
		}
	};

	/**
	 * Created on the thread that builds the activity, so updateViewStates runs there for both
	 * message codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateViewStates(true);
			} else if (msg.what == 2) {
				updateViewStates(false);
			}
		}
	};

	/**
	 * Ignores broadcasts while finishing, broadcasts without an action, and broadcasts for another
	 * serial number.
	 */
	private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) return;

			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				String serialNumber = intent.getStringExtra("com.cmcc.hemuyi.src");
				if (!cameraInfo.getSerialNumber().equalsIgnoreCase(serialNumber))
					return;
				if (action.equalsIgnoreCase("com.cmcc.hemuyi.getprofile")) {
					// Reloads every field the same way onCreate reads the intent. refreshViews
					// then repaints the switches without saving, and onResume redraws the schedule
					// text.
					motionAlertEnabled = intent.getBooleanExtra("com.cmcc.hemuyi.AlertsMotionStatus", false);
					soundAlertEnabled = intent.getBooleanExtra("com.cmcc.hemuyi.AlertsSoundStatus", false);
					emailAlertEnabled = intent.getBooleanExtra("com.cmcc.hemuyi.AlertsEmailStatus", false);
					notificationInterval = intent.getIntExtra("com.cmcc.hemuyi.NotificationInterval", 0);
					phoneNotificationEnabled = intent.getBooleanExtra("com.cmcc.hemuyi.AlertsPhoneNotification",
							false);
					scheduleList = intent.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
					muteScheduleList = intent.getParcelableArrayListExtra("com.cmcc.hemuyi.muteScheduleList");
					dateFormat = DeviceUtils.getDateFormat(CameraSettingNotificationActivity.this);
					cameraSoundInfo = (CameraSettingSoundActivity.CameraSoundInfo) intent
							.getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");
					supportNotificationInterval = intent.getBooleanExtra(
							"com.cmcc.hemuyi.SupportNotificationInterval", true);
					supportMotionDetection = intent.getBooleanExtra("com.cmcc.hemuyi.SupportMotionDetection", true);
					supportMotionSensitivity = intent
							.getBooleanExtra("com.cmcc.hemuyi.SupportMotionSensitivity", true);
					supportSoundDetection = intent.getBooleanExtra("com.cmcc.hemuyi.SupportSoundDetection", true);
					refreshViews();
					onResume();
				}
			}
		}
	};

	/**
	 * Records the first step, blocks with a progress dialog and fetches the current setting in the
	 * background, where any exception yields null. Back on the main thread, the second step is
	 * recorded, the dialog closed, the field set and applyProfile run. A null result opens
	 * showLoadFailedDialog, whose retry button calls this method again.
	 */
	final void loadProfile() {
		StatisticUtils.recordStep(EventType.GetCameraInfo, ConnectionStep.Step1);
		showProgress();
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				Profile profile;
				try {
					profile = PurchaseManager.getCurrentSettingByIds(cameraInfo.getSerialNumber(),
							cameraInfo.getDid());
				} catch (Exception e) {
					profile = null;
					e.printStackTrace();
				}
				return profile;
			}

			@Override
			protected void onPostExecute(Object result) {
				StatisticUtils.recordStep(EventType.GetCameraInfo, ConnectionStep.Step2);
				dismissProgress();
				// The field must be set before applyProfile, because updateViewStates checks it
				// there in player mode.
				profile = (Profile) result;
				applyProfile(profile);
				if (profile == null) {
					showLoadFailedDialog();
				}
			}
		}.execute();
	}

	/**
	 * Any exception while building or showing the dialog is only printed.
	 */
	final void showLoadFailedDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = UiCompatUtils
					.createAlertDialogBuilder(this)
					.setTitle(getResources().getString(R.string.info_title))
					.setMessage(R.string.setting_loading_profile_failed)
					.setPositiveButton(getResources().getString(R.string.try_again), 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							loadProfile();
							dialogInterface.dismiss();
							dialog = null;
						}
					}).setNegativeButton(getString(R.string.btn_cancel), 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
							dialog = null;
						}
					}).create();
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for null. Capability flags can only hide the face, motion and sound rows or
	 * show the phone row. offlineConfig becomes isNightVision, which updateViewStates treats as
	 * full use.
	 */
	private void applyProfile(Profile profile) {
		if (profile != null) {
			Support cSupport = profile.cSupport;
			if (cSupport != null) {
				cameraInfo.setNightVision(cSupport.offlineConfig);
			}
			if (cSupport != null) {
				if (!cSupport.faceDetection) {
					findViewById(R.id.alerts_ll_face_detection).setVisibility(View.GONE);
				}
				if (!cSupport.motionDetection) {
					motionLayout.setVisibility(View.GONE);
				}
				if (!cSupport.soundDetection) {
					soundLayout.setVisibility(View.GONE);
				}
				if (cSupport.phoneNotification) {
					findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);
				}
			}
			motionSwitch.setCheckedWithListener(profile.bMotionDetection, false);
			// A mute value of 1 sets sound state 1 and anything else sets 0. The sound switch then
			// needs both the profile flag and isSoundOn.
			cameraSoundInfo.setSoundState(profile.iVolumeMute == 1 ? 1 : 0);
			soundSwitch.setCheckedWithListener(profile.bSoundDetection && cameraSoundInfo.isSoundOn(), false);
			
			// Face shows on only when hasNoStatus is false.
			faceSwitch.setCheckedWithListener(profile.bFaceDetection && !cameraInfo.hasNoStatus(), false);

			if (profile.iNotificationInterval == 10) {
				notifyTimeText.setText(getString(R.string.notification_summary_time1));
			} else if (profile.iNotificationInterval == 30) {
				notifyTimeText.setText(getString(R.string.notification_summary_time2));
			} else if (profile.iNotificationInterval == 60) {
				notifyTimeText.setText(getString(R.string.notification_summary_time3));
			} else {
				notifyTimeText.setText("");
			}

			// Decided from the profile values, before notificationInterval is updated below.
			if (profile.iNotificationInterval == 65535
					|| (profile.cSupport != null && !profile.cSupport.notificationInterval)) {
				findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
			} else {
				if (profile.iNotificationInterval == 0) {
					findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
					findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
					findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
					findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
					findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
				}
			}
			// The schedule list is rebuilt from the profile each time. A missing schedule or value
			// list leaves it empty, not null.
			scheduleList = new ArrayList<ScheduleInfo>();
			if (profile.cScheduleNotSendAlerts != null) {
				ValueInfo[] valueInfos = profile.cScheduleNotSendAlerts.valueList;
				if (valueInfos != null) {
					for (ValueInfo info : valueInfos) {
						scheduleList.add(ScheduleInfo.fromValueInfo(info, cameraInfo));
					}
				}
			}
			if (AppConfig.hasAutoTurnOnOff) {
				updateScheduleText(scheduleSummaryView, scheduleList);
			} else {
				updateScheduleSummary(scheduleList);
			}
			// Stored after the views, so later saves and the summary dialog compare against the
			// profile's interval.
			notificationInterval = profile.iNotificationInterval;
			// Runs last, so the rows in player mode see the loaded profile.
			updateViewStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
		}
	}
}
