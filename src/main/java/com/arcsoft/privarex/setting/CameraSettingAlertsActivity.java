/*
 * Shows and edits a camera's alert settings: motion, sound and face detection switches, an email
 * alert switch, and links to the alert schedule, motion region and camera sound screens. The
 * starting state comes from intent extras, and the email state is fetched through UpnsManager.
 * Each detection toggle goes through sendSetting, which sends the change over the purchase API or
 * XMPP and puts the switch back if the reply reports failure. P2pManager peer events reach the
 * Handler, which calls updateSectionStates to enable, disable or lock the sections for online or
 * offline. Child screen results replace the stored lists and sound info, and returnResult hands
 * everything back to the caller when the title or the back key closes the screen.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Region;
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
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingAlertsActivity extends BaseActivity2 {

    /**
     * Last confirmed value of each alert type. The detection flags change only after a successful
     * reply in sendSetting, and the email flag only in UpnsManager callbacks. faceAlerts is not
     * read from the intent, so it starts false.
     */
    boolean motionAlerts;
    boolean soundAlerts;
    boolean faceAlerts;
    boolean emailAlerts;
    /**
     * Lists taken from the intent and replaced by child screen results. Any of them can be null if
     * the extra was absent, and returnResult passes them back as they are.
     */
    ArrayList<ScheduleInfo> scheduleList;
    ArrayList<MotionRegionInfo> motionRegionList;
    ArrayList<ScheduleInfo> muteScheduleList;
    CameraSettingSoundActivity.CameraSoundInfo soundInfo;
    CameraInfo cameraInfo;
    /**
     * Set to false in onCreate and assigned nowhere else here, so every branch that tests it hides
     * motionRegionBlock.
     */
    boolean motionRegionVisible;
    /**
     * Makes loadAlertStatus drop its late result once the user has toggled email. setEmailAlerts
     * sets it, and no line here sets it back to false.
     */
    boolean awaitingReply = false;
    SettingsSwitch motionSwitch, soundSwitch, faceSwitch, emailSwitch;
    View motionRegionBlock;
    View alertsOffAtView;
    private TextView offAtText;
    private DateFormat dateFormat;
    private boolean motionSupported, soundSupported;

    /**
     * Holds the one dialog currently shown. Each show method dismisses the previous one first, so
     * at most one is open.
     */
    AlertDialog alertDialog;
    private MaterialDialog progressDialog;

    /**
     * One listener serves all four switches and picks a branch by view id. In each branch a
     * selected switch is the locked state from setViewEnabled. postDelayed runs the revert after
     * this callback has returned, then the switch goes back to its old position and the
     * operation-failed dialog explains why.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, final boolean isChecked) {
            final int id = button.getId();
            if(id == R.id.alerts_ss_motion_switcher){
                if (motionSwitch.isSelected()) {
                    // Locked switch: flip it back and explain why
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            motionSwitch.setCheckedWithListener(!isChecked, false);
                            showOperationFailedDialog();
                        }
                    }, 50);
                    return;
                }

                // Turning motion on re-enables the schedule row, and the region block shows only
                // when both region flags allow it.
                if (isChecked) {
                    alertsOffAtView.setEnabled(true);

                    if(AppConfig.hasMotionRegions){
                        if(AppConfig.hasMotionRegions && motionRegionVisible){
                            motionRegionBlock.setVisibility(View.VISIBLE);
                        }
                        else{
                            motionRegionBlock.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    IPCamApplication.getInstance().logEvent("1_Settings_TurnOffMotionDetection");
                    // The schedule row stays usable only if another detection is still on. For
                    // example, motion off with sound on keeps it enabled, while motion, sound and
                    // face all off disables it.
                    alertsOffAtView.setEnabled((soundSwitch.isChecked() || faceSwitch.isChecked()) ? true: false);
                    motionRegionBlock.setVisibility(View.GONE);
                }

                // The switch has already moved, but motionAlerts changes only when the reply
                // reports success. On failure sendSetting flips the switch back.
                sendSetting(2, isChecked);
            }
            else if(id == R.id.alerts_ss_sound_switcher){
                if (soundSwitch.isSelected()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundSwitch.setCheckedWithListener(!isChecked, false);
                            showOperationFailedDialog();
                        }
                    }, 50);
                    return;
                }

                if (isChecked){
                    // Sound alerts need the camera's sound on. If it is off, no request is sent
                    // and the dialog offers the sound screen. Its result is handled in
                    // onActivityResult, and its cancel button turns the switch off.
                    if(!soundInfo.isSoundOn()){
                        showSoundOffDialog();
                        return;
                    }
                    else{
                        alertsOffAtView.setEnabled(true);
                        sendSetting(28, isChecked);
                    }
                }
                else {
                    IPCamApplication.getInstance().logEvent("1_Settings_TurnOffSoundDetection");
                    alertsOffAtView.setEnabled((motionSwitch.isChecked() || faceSwitch.isChecked()) ? true: false);
                    sendSetting(28, isChecked);
                }
            }
            else if(id == R.id.alerts_ss_face_switcher){
                if (faceSwitch.isSelected()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceSwitch.setCheckedWithListener(!isChecked, false);
                            showOperationFailedDialog();
                        }
                    }, 50);
                    return;
                }

                if(isChecked){
                    // A camera whose hasNoStatus is true cannot enable face detection. The upgrade
                    // dialog resets the switch to off from either button and sends nothing.
                    if(cameraInfo.hasNoStatus()){
                        showUpgradeDialog();
                        return;
                    }
                    alertsOffAtView.setEnabled(true);
                }
                else {
                    alertsOffAtView.setEnabled((soundSwitch.isChecked() || motionSwitch.isChecked()) ? true: false);
                }
                sendSetting(66, isChecked);
            }
            else if(id == R.id.alerts_ss_email_switcher){

                if (emailSwitch.isSelected()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emailSwitch.setCheckedWithListener(!isChecked, false);
                            showOperationFailedDialog();
                        }
                    }, 50);
                    return;
                }

                // Email is set through UpnsManager, not sendSetting, so it never uses the
                // index-based request.
                setEmailAlerts(isChecked);
            }
        }
    };

    /**
     * Peer callbacks only post a message number. The view updates then run on the thread that
     * created the activity, the main thread, which owns the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 refreshes the sections as online and what 2 as offline. Title events post 1
            // and error events post 2.
            if (msg.what == 1){
                updateSectionStates(true);
            }
            else if (msg.what == 2){
                updateSectionStates(false);
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so events stop once the screen is
     * destroyed.
     */
    private EventCallback cameraListener = new EventCallback() {
        @Override
        public void onTitle(String from) {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(String from) {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onMessage(CameraEvent event, Object data) {
            // Acts only on a camera message that carries ScheduleFields with value id 1816 and
            // comes from this camera's serial number. Unlike title and error events, it calls
            // updateSectionStates directly instead of going through the handler.
            if(event == CameraEvent.CameraMessage){
                if(data instanceof ScheduleFields){
                    if(((ScheduleFields)data).getValueId() == 1816){
                        XmppRequest schFields = (XmppRequest)data;
                        if(cameraInfo.getSerialNumber().equalsIgnoreCase(schFields.getFrom())){
                            // The value is turned into text and parsed, so a non-numeric value
                            // throws NumberFormatException. A result of -1 leaves the model code
                            // and sections untouched.
                            int result = Integer.parseInt(String.valueOf(schFields.getValue()));
                            if(result != -1){
                                cameraInfo.setModelCode(result);
                                updateSectionStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onEvent(String from, int what, Object data) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are held in portrait and phones in landscape that follows the sensor.
        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.camera_setting_alerts);

        P2pManager.addPeerListener(cameraListener);

        // cameraInfo is looked up by the serial number extra and then dereferenced throughout
        // without a null check. The caller must therefore pass the serial of a camera
        // CameraManager knows.
        cameraInfo = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.cmcc.hemuyi.src"));
        motionAlerts = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsMotionStatus", false);
        soundAlerts = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsSoundStatus", false);
        emailAlerts = getIntent().getBooleanExtra("com.cmcc.hemuyi.AlertsEmailStatus", false);
        scheduleList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
        motionRegionList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.MotionRegionList");
        muteScheduleList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.muteScheduleList");
        dateFormat = DeviceUtils.getDateFormat(this);

        motionRegionVisible = false;

        motionSupported = getIntent().getBooleanExtra("com.cmcc.hemuyi.SupportMotionDetection", false);
        soundSupported = getIntent().getBooleanExtra("com.cmcc.hemuyi.SupportSoundDetection", false);
        // soundInfo must be present whenever the sound switch is shown, because initViews and the
        // listener call isSoundOn on it.
        soundInfo = getIntent().getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");

        initViews();
    }

    /**
     * Order matters here. Each switch gets its starting state before its listener is attached, so
     * restoring the state sends no request. alertsOffAtView is assigned only further down, so the
     * listener must not fire before then.
     */
    private void initViews() {
        findViewById(R.id.alerts_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title acts like the back key: results are returned first, then the screen
                // closes.
                returnResult();
                finish();
            }
        });

        motionSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_motion_switcher);
        motionSwitch.setChecked(motionAlerts);
        motionSwitch.setOnCheckedChangeListener(checkedListener);

        soundSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_sound_switcher);
        // The sound switch appears only when the config flag, the camera flag and soundSupported
        // all hold. Otherwise it is hidden, gets no listener and is never set checked here, so it
        // counts as off in the later isChecked tests.
        if (AppConfig.hasSoundDetection && cameraInfo.lacksLocalRecordFlag() && soundSupported){
            soundSwitch.setChecked(soundAlerts && soundInfo.isSoundOn());
            soundSwitch.setOnCheckedChangeListener(checkedListener);
        }
        else {
            soundSwitch.setVisibility(View.GONE);
        }

        faceSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_face_switcher);
        // faceAlerts has not been assigned yet, so this evaluates to unchecked. The whole face row
        // is then hidden a few lines below.
        faceSwitch.setChecked(faceAlerts && !cameraInfo.hasNoStatus());
        faceSwitch.setOnCheckedChangeListener(checkedListener);

        emailSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_email_switcher);
        emailSwitch.setChecked(emailAlerts);
        emailSwitch.setOnCheckedChangeListener(checkedListener);

        // The email state arrives asynchronously and is applied silently to emailSwitch once the
        // reply comes.
        loadAlertStatus();

        if (!AppConfig.hasSoundDetection || !cameraInfo.lacksLocalRecordFlag() || !soundSupported){
            findViewById(R.id.alerts_ll_sound_detection).setVisibility(View.GONE);
        }
        findViewById(R.id.alerts_ll_face_detection).setVisibility(View.GONE);

        motionRegionBlock = findViewById(R.id.alerts_ll_motion_region_block);
        motionRegionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected block is the offline locked state from setViewEnabled. It only
                // explains the failure and does not open the region screen.
                if(motionRegionBlock.isSelected()){
                    showOperationFailedDialog();
                }
                else{
                    Intent intent = new Intent(CameraSettingAlertsActivity.this, MotionRegionActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.MotionRegionList", motionRegionList);
                    // Every child screen is started with request code 0. onActivityResult tells
                    // them apart by the action on the returned intent.
                    startActivityForResult(intent, 0);
                }
            }
        });

        if(motionAlerts && AppConfig.hasMotionRegions && motionRegionVisible){
            motionRegionBlock.setVisibility(View.VISIBLE);
        }
        else{
            motionRegionBlock.setVisibility(View.GONE);
        }

        offAtText = (TextView) findViewById(R.id.alerts_tv_off_at);
        alertsOffAtView = findViewById(R.id.alerts_ll_alerts_off_at);
        alertsOffAtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertsOffAtView.isSelected()) {
                    showOperationFailedDialog();
                    return;
                }

                IPCamApplication.getInstance().logEvent("1_Settings_AlertSchedule");

                Intent intent = new Intent(CameraSettingAlertsActivity.this,
                        CameraSettingScheduleActivity.class);
                intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleAlerts");
                intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
                startActivityForResult(intent, 0);
            }
        });
        // This first value weighs only motion, sound and the online state. updateSectionStates,
        // called at the end of this method, recomputes it with face included.
        alertsOffAtView.setEnabled(((motionSwitch.isChecked() || soundSwitch.isChecked()) && P2pManager.isOnline(cameraInfo.getSerialNumber())) ? true : false);

        findViewById(R.id.alerts_ll_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.alerts_ll_email).isSelected()) {
                    showOperationFailedDialog();
                    return;
                }

                Intent intent = new Intent(CameraSettingAlertsActivity.this,
                        CameraSettingAlertsEmailActivity.class);
                intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
                startActivity(intent);
            }
        });
        // For this one region setting the email row is hidden, though its listener stays attached.
        if(AppConfig.DefaultVideoSize == Region.ChinaMobile){
            findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);
        }

        updateSectionStates(P2pManager.isOnline(cameraInfo.getSerialNumber()));
    }

    @Override
    public void onResume() {
        // The date format is rebuilt on every resume and set to the camera's time zone before the
        // schedule summary is redrawn.
        dateFormat = DeviceUtils.getDateFormat(this);
        dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));
        updateScheduleText(scheduleList);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        P2pManager.removePeerListener(cameraListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and results without data, so the stored lists stay as they
        // were.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String action = data.getAction();

            if ("com.cmcc.hemuyi.ResultActionAlertsSchedule".equalsIgnoreCase(action)) {
                scheduleList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
                updateScheduleText(scheduleList);
            }
            if("com.cmcc.hemuyi.ResultActionMotionRegion".equalsIgnoreCase(action)){
                motionRegionList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.MotionRegionList");
            }
            if ("com.cmcc.hemuyi.ResultActionCameraSound".equalsIgnoreCase(action)) {
                soundInfo = data.getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");
                // If sound is now on, the switch goes on. When alerts were off, for example when
                // the user came here through the sound-off dialog, a request to enable index 28 is
                // also sent, and soundAlerts follows only on success.
                if (soundInfo.isSoundOn()) {
                    if (soundAlerts) {
                        soundSwitch.setCheckedWithListener(true, false);
                    } else {
                        soundSwitch.setCheckedWithListener(true, false);
                        sendSetting(28, Boolean.valueOf(true));
                    }
                }
                else{
                    // Here isSoundOn() is false, so this always sets the switch off without
                    // sending anything.
                    soundSwitch.setCheckedWithListener(soundInfo.isSoundOn() && soundAlerts, false);
                }
                // The mute schedule from the sound screen is kept so that returnResult and the
                // next sound screen launch can pass it on.
                muteScheduleList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = true;
        // The back key packs the result before finishing and reports the event as handled. Other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            finish();
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    /**
     * Returns the confirmed flags rather than the switch positions, so a switch whose request
     * failed or is still pending reports the last acknowledged value.
     */
    final void returnResult() {
        Intent data = new Intent();
        data.setAction("com.cmcc.hemuyi.ResultActionAlerts");
        data.putExtra("com.cmcc.hemuyi.AlertsMotionStatus", motionAlerts);
        data.putExtra("com.cmcc.hemuyi.AlertsSoundStatus", soundAlerts);
        data.putExtra("com.cmcc.hemuyi.AlertsEmailStatus", emailAlerts);
        data.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
        data.putExtra("com.cmcc.hemuyi.MotionRegionList", motionRegionList);
        data.putExtra("com.cmcc.hemuyi.muteScheduleList", muteScheduleList);
        data.putExtra("com.cmcc.hemuyi.CameraSoundInfo", soundInfo);
        setResult(RESULT_OK, data);
    }

    /**
     * Shows the summary of the first non-null entry. When the list has more entries, their count
     * is added; size includes null entries. For example, with [null, A, B] the text is the
     * formatted summary of A with 2. A null or all-null list shows the "none" text.
     */
    private void updateScheduleText(ArrayList<ScheduleInfo> scheduleList) {
        boolean exist = false;

        if (scheduleList != null) {
            for (ScheduleInfo info : scheduleList) {
                if (info == null) {
                    continue;
                }
                exist = true;
                int size = scheduleList.size();
                if (size > 1) {
                    offAtText.setText(String.format(getString(R.string.setting_schedule_epitomize2), info.getSummary(false), size - 1));
                } else {
                    offAtText.setText(info.getSummary(false));
                }
                break;
            }
        }

        if (!exist) {
            offAtText.setText(getString(R.string.setting_schedule_repeat_none));
        }
    }

    /**
     * Email counts as on only when status is 0 and params reads as "true". Any other status or
     * value shows off. The result is skipped once the screen is finishing or a user change has
     * been made.
     */
    private void loadAlertStatus(){
        UpnsManager.isAllEmailAvailable(cameraInfo.getSerialNumber(), new ResultCallback(){
            @Override
            public void onResult(int status, Object params) {
                // Ignore the loaded state once the user has toggled the switch
                if (!isFinishing() && !awaitingReply) {
                    if (status == 0 && Boolean.parseBoolean(String.valueOf(params))) {
                        emailAlerts = true;
                    }
                    else {
                        emailAlerts = false;
                    }
                    setSwitchChecked(emailSwitch, emailAlerts, false);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog until the reply arrives. On a non-zero status the
     * switch and emailAlerts go back to the opposite of the request and a toast reports failure.
     */
    private void setEmailAlerts(final boolean isChecked){
        showProgressDialog();
        awaitingReply = true;
        UpnsManager.enableAllEmail(cameraInfo.getSerialNumber(), isChecked, new ResultCallback(){
            @Override
            public void onResult(int status, Object params) {
                dismissProgressDialog();
                if (status != 0) {
                    emailAlerts = !isChecked;
                    setSwitchChecked(emailSwitch, emailAlerts, false);
                    DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);
                }
                else {
                    emailAlerts = isChecked;
                    setSwitchChecked(emailSwitch, emailAlerts, false);
                }
                awaitingReply = true;
            }
        });
    }

    /**
     * With isAnim true the listener stays attached, so the change is handled like a user toggle.
     * Otherwise the listener is detached around setChecked and then checkedListener is attached
     * again, which also attaches it to a switch that had none before.
     */
    final void setSwitchChecked(SettingsSwitch settingSwitch, boolean isChecked, boolean isAnim) {
        if (settingSwitch != null) {
            if (isAnim) {
                settingSwitch.setChecked(isChecked);
            } else {
                // Update silently without notifying the listener
                settingSwitch.setOnCheckedChangeListener(null);
                settingSwitch.setChecked(isChecked);
                settingSwitch.setOnCheckedChangeListener(checkedListener);
            }
        }
    }

    private void showProgressDialog() {
        // Any earlier progress dialog is closed first, so only one is ever tracked.
        dismissProgressDialog();
        progressDialog = new MaterialDialogBuilder(this)
            .progress(true, 0)
            .cancelable(false)
            .show();
    }

    final void dismissProgressDialog() {
        // Any exception from dismiss is printed and swallowed, so callers need not guard the call.
        // The field is cleared only when dismiss succeeds.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // index 2: motion, 28: sound, 66: face detection
    private void sendSetting(final int index, final Object value){
        showProgressDialog();
        // AppConfig.usePurchaseApi picks the transport. Both callbacks apply the same success and
        // failure handling.
        if(AppConfig.usePurchaseApi){
            PurchaseManager.postRequest(cameraInfo.getSerialNumber(), index, value, new SettingCallback(){
                @Override
                public void onResult(String did, int command, int valueId, Object obj, int result) {
                    if(cameraInfo.getSerialNumber().equalsIgnoreCase(did)){
                        if(command == 1793 && valueId == index){
                            dismissProgressDialog();
                            if(result == 0){
                                if(index == 2){
                                    motionAlerts = (Boolean)value;
                                }
                                else if(index == 28){
                                    soundAlerts = (Boolean)value;
                                }
                                else if(index == 66){
                                    faceAlerts = (Boolean)value;
                                }
                            }
                            else{
                                DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);
                                if(index == 2){
                                    // The motion switch is reverted first, so the schedule row and
                                    // region block below are computed from the restored position.
                                    setSwitchChecked(motionSwitch, !(Boolean)value, false);
                                    alertsOffAtView.setEnabled(
                                            (motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()) ? true : false);
                                    if(motionSwitch.isChecked() && AppConfig.hasMotionRegions){
                                        if(AppConfig.hasMotionRegions && motionRegionVisible){
                                            motionRegionBlock.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            motionRegionBlock.setVisibility(View.GONE);
                                        }
                                    }
                                    else{
                                        motionRegionBlock.setVisibility(View.GONE);
                                    }
                                }
                                else if(index == 28){
                                    setSwitchChecked(soundSwitch, !(Boolean)value, false);
                                    alertsOffAtView.setEnabled((motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()) ? true: false);
                                }
                                else if(index == 66){
                                    alertsOffAtView.setEnabled((motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()));
                                    // Reverts face to the opposite of the requested value; a
                                    // failed request to enable leaves it off.
                                    setSwitchChecked(faceSwitch, ((Boolean)value) ? false : true, false);
                                }
                            }
                        }
                    }
                }
            });
        }
        else{
            XmppHelper.send(cameraInfo.getSerialNumber(), new XmppRequest(1793, index, value), new ResponseListener(){
                @Override
                public void onResponse(String did, ScheduleFields schFields, RegionBounds regBounds) {
                    if(cameraInfo.getSerialNumber().equalsIgnoreCase(did)){
                        // On this path the reply's command is read from getTop, its index from
                        // getRight and its result code from getLeft.
                        if(regBounds.getTop() == 1793 && regBounds.getRight() == index){
                            dismissProgressDialog();
                            if(regBounds.getLeft() == 0){
                                if(index == 2){
                                    motionAlerts = (Boolean)value;
                                }
                                else if(index == 28){
                                    soundAlerts = (Boolean)value;
                                }
                                else if(index == 66){
                                    faceAlerts = (Boolean)value;
                                }
                            }
                            else{
                                DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);
                                if(index == 2){
                                    setSwitchChecked(motionSwitch, !(Boolean)value, false);
                                    alertsOffAtView.setEnabled(
                                            (motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()) ? true : false);
                                    if(motionSwitch.isChecked() && AppConfig.hasMotionRegions){
                                        if(AppConfig.hasMotionRegions && motionRegionVisible){
                                            motionRegionBlock.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            motionRegionBlock.setVisibility(View.GONE);
                                        }
                                    }
                                    else{
                                        motionRegionBlock.setVisibility(View.GONE);
                                    }
                                }
                                else if(index == 28){
                                    setSwitchChecked(soundSwitch, !(Boolean)value, false);
                                    alertsOffAtView.setEnabled((motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()) ? true: false);
                                }
                                else if(index == 66){
                                    alertsOffAtView.setEnabled((motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()));
                                    setSwitchChecked(faceSwitch, ((Boolean)value) ? false : true, false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Because && binds tighter than ||, nav is (online and shared) or nightVision. For example,
     * offline, not shared and nightVision true gives nav true, while online and not shared with
     * nightVision false gives false.
     */
    final void updateSectionStates(boolean nowOnline) {
        boolean shared = cameraInfo.isShared();
        boolean nightVision = cameraInfo.isNightVision();
        boolean nav;
        if (nowOnline && shared || nightVision) {
            nav = true;
        }
        else {
            nav = false;
        }

        setViewEnabled(motionSwitch, nav);
        setViewEnabled(soundSwitch, nav);
        setViewEnabled(faceSwitch, nav);

        setViewEnabled(findViewById(R.id.alerts_ll_motion_detection), nav);
        setViewEnabled(findViewById(R.id.alerts_ll_sound_detection), nav);

        // The schedule row also needs at least one detection switch on, on top of nav.
        setViewEnabled(alertsOffAtView, (motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked()) && nav);
    }

    // A selected view stays clickable but only shows the "operation failed" dialog
    private void setViewEnabled(View view, boolean nav) {
        if (nav) {
            view.setEnabled(true);
            view.setSelected(false);
        }
        else {
            if (AppConfig.dvrSectionsEditable && !cameraInfo.isSnapshotSupported()) {
                view.setEnabled(true);
                view.setSelected(true);
            }
            else {
                view.setEnabled(false);
                view.setSelected(false);
            }
        }
    }

    final void showOperationFailedDialog() {
        // Replaces any dialog already open, so repeated locked taps never stack dialogs.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder Builder = UiCompatUtils.createAlertDialogBuilder(this);
        alertDialog = Builder
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alertDialog = null;
                    }
                })
                .create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The positive button opens the sound screen with request code 0, and its result turns the
     * switch on or off in onActivityResult. The cancel button turns the switch off without sending
     * anything. Dismissing with back leaves the switch on.
     */
    final void showSoundOffDialog(){
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = UiCompatUtils.createAlertDialogBuilder(this)
                .setTitle(AppConfig.DefaultVideoSize.getAppName(getApplicationContext()))
                .setMessage(getString(R.string.setting_camera_sound_offtip1))
                .setPositiveButton(getResources().getString(R.string.setting_camera_sound), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CameraSettingAlertsActivity.this, CameraSettingSoundActivity.class);
                        intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleMute");
                        intent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", soundInfo);
                        intent.putExtra("com.cmcc.hemuyi.ScheduleList", muteScheduleList);
                        startActivityForResult(intent, 0);
                        dialog.dismiss();
                        alertDialog = null;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alertDialog = null;
                        soundSwitch.setCheckedWithListener(false, false);
                    }
                })
                .create();
        if (alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * Both buttons silently reset the face switch to off. Upgrade then opens one of two plan
     * screens, chosen by AppConfig.useHemuDvrPurchase, and passes the camera's serial number and
     * did.
     */
    final void showUpgradeDialog(){
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = UiCompatUtils.createAlertDialogBuilder(this)
                .setTitle(getResources().getString(R.string.uh_oh))
                .setMessage(getString(R.string.notification_need_service, DeviceUtils.getDeviceName(getApplicationContext())))
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alertDialog = null;
                        setSwitchChecked(faceSwitch, false, false);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alertDialog = null;
                        setSwitchChecked(faceSwitch, false, false);
                        Intent intent = new Intent(CameraSettingAlertsActivity.this, DVRPlanActivity.class);
                        if(AppConfig.useHemuDvrPurchase){
                            intent.setClass(CameraSettingAlertsActivity.this, HemuDVRPlanPurchaseActivity.class);
                        }
                        intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                        intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
                        startActivityForResult(intent, 0);
                    }
                })
                .create();
        if (alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }


}
