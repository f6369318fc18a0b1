/*
 * Runs one call screen for the contact passed in the launching intent. Creation places the call
 * through the shared call engine, shows a calling fragment and starts a log file. That fragment
 * reports a result code back, and the engine reports connect, response and link changes through
 * the listener methods here. Once the call goes ahead, the calling fragment is swapped for a
 * control panel whose actions are forwarded to the engine. Ending paths other than a failed
 * connect record the outcome through logCallEnd before finishing, and onDestroy releases the
 * engine, the log and the offline receiver.
 */
package com.privarex.videolib.av_librarytest;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.privarex.videolib.R;
import com.privarex.videolib.av_librarytest.sdk.CLTextureView;
import com.privarex.videolib.av_librarytest.sdk.CallEngine;
import com.privarex.videolib.av_librarytest.sdk.CallEngineListener;
import com.privarex.videolib.call.CallManager;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.log.LogFileHelper;
import com.privarex.videolib.callSession.BaseCLAVPanelFragment;
import com.privarex.videolib.common.CLDIParentAcvitity;
import com.privarex.videolib.utils.CLCommonUtils;
import com.privarex.videolib.utils.LogUploader;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CLCallSessionActivityTest extends CLDIParentAcvitity implements CLCallingFragmentTest.CallingResultListener, CallEngineListener, BaseCLAVPanelFragment.PanelListener, TraceFieldInterface {

    private CLCallingFragmentTest callingFragment;
    private BaseCLAVPanelFragment panelFragment;
    private ContactInfo contact;
    private CallEngine callEngine;
    private Context context;
    private final String logTag = getClass().getSimpleName();
    private CallRecordManager callRecordManager;
    /**
     * Set only when the user accepts on the calling screen (result 800); onDisconnect uses it as
     * the success flag of the call record.
     */
    private boolean accepted = false;
    @BindView(R.id.txtConnectTip)TextView txtConnectTip;


    /**
     * 监听设备下线
     */
    private final BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers this action, so this branch runs for each device-offline
            // broadcast.
            if (intent.getAction().equalsIgnoreCase("HeMuTVDeviceOffline")) {
                String offLineDeviceId = intent.getStringExtra("HeMuTVOfflineDeviceId");
                // The offline device id is compared case-insensitively with the contact's phone,
                // so a broadcast for any other device is ignored. A match hangs up, records an
                // unsuccessful call and closes the screen.
                if (!TextUtils.isEmpty(offLineDeviceId) && null != contact
                        && offLineDeviceId.equalsIgnoreCase(contact.getPhone())) {
                    callEngine.hangUp();
                    logCallEnd(false);
                    finish();

                }
            }
        }
    };


    @Override
    protected int getLayoutId() {

        // Window features must be requested before content is set. This method also registers the
        // offline receiver, which onDestroy unregisters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Tablets get portrait and all other devices landscape.
        setRequestedOrientation(isTablet(this)?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HeMuTVDeviceOffline");
        registerReceiver(offlineReceiver, intentFilter);
        return R.layout.activity_callsession_test;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        context = this;
        // The intent must carry the contact under this key, since its phone and selected flag are
        // read right away without a null check. The same key passes it on to the calling fragment.
        contact = getIntent().getParcelableExtra("KEY_CONTACT_DATA");
        callRecordManager = new CallRecordManager();
        callRecordManager.setContact(contact);


        callEngine = CallEngine.getInstance();

        CLTextureView mTextureView = (CLTextureView) findViewById(R.id.clTextureView);
        // The engine gets the render view and this activity as its listener before the call
        // starts, so engine events arrive in onConnect, onCallBack, onDisconnect and
        // onAVConnectChange.
        callEngine.init(mTextureView, this);
        callEngine.startCall(contact.getPhone(), contact.selected);
        // The call is placed here, so it is not incoming; contact.selected is the audio-only flag.
        startCallingBySelf(false);

        Log.e("jdoe","onInit: -----");

        // The return value is ignored here; the check runs again in onCallingFinishWithResult
        // before the panel is shown.
        requestPermissions();

        saveLog();


    }

    public void saveLog(){
        // Each call session writes to a freshly named log file, which onDestroy stops.
        String fileName = LogFileHelper.createLogFileName();
        LogUploader.getInstance().startLog(fileName);
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The panel gets the first chance at key events only while it exists and is visible. If it
        // does not consume the event, normal dispatch runs.
        return (null != panelFragment && panelFragment.isVisible() && panelFragment.handleKeyEvent(event))
                || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the engine, clears the call manager, stops the session log, and
        // unregisters the receiver registered in getLayoutId.
        callEngine.release();
        CallManager.getInstance().clear();
        LogUploader.getInstance().stopLog();
        unregisterReceiver(offlineReceiver);
    }


    public void startCallingBySelf(boolean isIncoming){

        // The listener and direction flag go through the factory, while the contact travels in the
        // fragment arguments under the key the fragment's initViews reads.
        callingFragment = CLCallingFragmentTest.newInstance(isIncoming, this);
        FragmentTransaction beginTran = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        b.putParcelable("KEY_CONTACT_DATA", contact);
        callingFragment.setArguments(b);

        beginTran.add(R.id.main_container, callingFragment);

        beginTran.show(callingFragment);
        beginTran.commit();
    }

    public void setupPanel(){
        // Assumes startCallingBySelf already added callingFragment. The panel gets this activity
        // as its PanelListener, so its actions arrive in onAVPanelClose, onScreenSwitch and the
        // camera and display methods.
        panelFragment = BaseCLAVPanelFragment.newInstance(this);
        FragmentTransaction beginTran = getSupportFragmentManager().beginTransaction();
        // Removes the calling fragment and adds the panel in the same transaction.
        beginTran.remove(callingFragment);
        beginTran.add(R.id.main_container, panelFragment);
        beginTran.show(panelFragment);
        beginTran.commit();
    }

    /**
     * 请求权限
     * true:需要获取权限，false:已有权限
     */
    private boolean requestPermissions() {
        boolean result = false;

        // Below API 23 permissions are granted at install, so the method returns false without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premissionsNeeded = new ArrayList<>();
            int micPremission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int camerPremission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (micPremission != PackageManager.PERMISSION_GRANTED) {
                premissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
            if (camerPremission != PackageManager.PERMISSION_GRANTED) {
                premissionsNeeded.add(Manifest.permission.CAMERA);
            }

            if (premissionsNeeded.size() > 0) {
                // Only the missing permissions are requested, with request code 1; the user's
                // answer arrives asynchronously, after this method has returned true.
                ActivityCompat.requestPermissions(this, premissionsNeeded.toArray(new String[premissionsNeeded.size()]), 1);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onCallingFinishWithResult(int result) {

        Log.e("av", "onCallingFinishWithResult: " + result);

        // Becomes false only when permissions still have to be requested and the panel is
        // therefore not shown.
        boolean ret = true;

        // For 800, the call is marked accepted and accepted on the engine, then falls into
        // default. Any code other than 803 and 804 also lands in default, which shows the panel if
        // both permissions are held, or requests them and returns false. 803 hangs up and 804
        // shows the timeout text; both record a failed call and finish.
        switch (result) {
            case 800:

                accepted = true;
                callEngine.acceptCall();
                // falls through: an accepted call continues like any other result
            default:
                if (requestPermissions()) {
                    ret = false;
                } else {
                    setupPanel();
                }

                break;

            case 803: // 取消叫对方
                callEngine.hangUp();
                logCallEnd(false);
                finish();
                break;
            case 804:
                CLCommonUtils.showToast(context, R.string.result_timeout);
                logCallEnd(false);
                finish();
                break;

        }

        return ret;


    }


    @Override
    public void onAVPanelClose() {
        logCallEnd(true);
        finish();
    }

    @Override
    public void onScreenSwitch() {
        callEngine.switchScreen();
    }

    @Override
    public void onCameraDisabled(boolean disabled) {
        callEngine.setCameraDisabled(disabled);

    }

    @Override
    public void onCameraSwitchToFace(int to) {
        callEngine.switchCameraToFace(to);
    }

    public void onDisplayModeSwitch(int mode, Object params) {
        callEngine.switchDisplayMode(mode, params);
    }

    private void logCallEnd(boolean successed){
        // The success flag is true only from onAVPanelClose, or from onDisconnect after an accept.
        // The contact's selected flag is stored alongside it.
        callRecordManager.recordCallEnd(successed, contact.selected);
    }

    @Override
    public void onConnect(int code, String msg) {

        Log.e("av", "onConnect:" + code);

        // A zero code is left alone. Any other code shows a message and finishes without writing a
        // call record: the contact-missing text for 10004, otherwise the engine's own message.
        if (0 != code) {
            Log.e("av", "onConnect fail: " + msg);
            CLCommonUtils.showToast(this, 10004 == code
                    ? getString(R.string.contact_no_exist) : msg);
            finish();
        }

    }

    @Override
    public void onCallBack(int response) {

        Log.e("av", "onCallBack " + response);
        // Response 1 opens the panel. Responses 3, 0 and 2 show the busy, refused and timeout
        // texts, record a failed call and finish. Any other value is only logged.
        switch (response) {
            case 1 :
                setupPanel();
                break;
            case 3 :
                CLCommonUtils.showToast(context, R.string.result_busy);
                logCallEnd(false);
                finish();
                break;
            case 0 :
                logCallEnd(false);
                CLCommonUtils.showToast(context, R.string.result_refuse);
                finish();
                break;
            case 2 :
                CLCommonUtils.showToast(context, R.string.result_timeout);
                logCallEnd(false);
                finish();
                break;
        }
    }

    @Override
    public void onDisconnect() {

        Log.e("av", "onDisconnect ");
        logCallEnd(accepted);
        finish();
    }

    @Override
    public void onAVConnectChange(final int state) {
        Log.e("av", "onAVConnectChange: " + state);

        // State 5 shows the connect tip and state 2 hides it, with the view change posted to the
        // UI thread. State 4 shows a toast and ends through onDisconnect, so the record uses the
        // accepted flag. Other states are only logged.
        if (5 == state || 2 == state) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtConnectTip.setVisibility(5 == state
                            ? View.VISIBLE : View.GONE);
                }
            });

        }

        if (4 == state) {
            CLCommonUtils.showToast(this, getString(R.string.av_connect_cut));
            onDisconnect();
        }
    }

    /**
     * Each lifecycle override below reports the class name to the monitoring library around the
     * normal super call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
