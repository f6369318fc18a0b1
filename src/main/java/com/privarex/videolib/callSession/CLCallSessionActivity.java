/*
 * Runs one call session screen. It reads the peer's network data from the launching intent, shows
 * a calling fragment, and asks CallManager for connection details, which it hands to the native
 * WebRTC binder. The calling fragment reports a result code back through
 * onCallingFinishWithResult. Acceptance swaps that fragment for a render fragment and a control
 * panel, while refusal, busy, close and timeout end the activity. Panel and render callbacks are
 * forwarded between the two fragments, and captured camera frames go to the native sender. Every
 * way out calls recordCallEnd on the shared callRecord, and onDestroy tears down the peer
 * connection and callbacks.
 */
package com.privarex.videolib.callSession;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privarex.library.camera.log.CameraLogger;
import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.R;
import com.privarex.videolib.av_librarytest.CLCallSessionActivityTest;
import com.privarex.videolib.call.CallManager;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.AppConfig;
import com.privarex.videolib.common.CLDIParentAcvitity;
import com.privarex.videolib.common.CallMessageEvent;
import com.privarex.videolib.presenter.ContactPresenter;
import com.privarex.videolib.remoteTools.CLNetworkData;
import com.privarex.videolib.utils.CLCommonUtils;
import com.privarex.videolib.utils.CallRecord;
import com.growingio.android.sdk.agent.VdsAgent;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.ContextUtils;

@NBSInstrumented
public class CLCallSessionActivity extends CLDIParentAcvitity implements
  CLWebRtcNativeBinder.onRoomCallback, BaseCLAVPanelFragment.PanelListener,
  CLAVRenderFragment.FrameListener, CLCallingFragment.OnCallingFinishListener, TraceFieldInterface {

    private final String simpleName = this.getClass().getSimpleName();

    /**
     * Passed to the calling fragment as its reply deadline: 30 * 1000 = 30000 ms, after which the
     * fragment reports result 804.
     */
    private final long timeoutMillis = 30 * 1000;
    private BaseCLAVPanelFragment panelFragment;
    private CLAVRenderFragment renderFragment;
    private CLCallingFragment callingFragment;
    private CLNetworkData networkData;
    private CallRecord callRecord;
    private Context context;

    /**
     * Set only by result 800. onDisconnect uses it to decide whether the elapsed time counts as a
     * call duration.
     */
    private boolean accepted = false;

    /**
     * Builds a launch intent carrying a ContactInfo under KEY_CONTACT_DATA. The audio-only flag
     * travels in the contact's selected field, and the display name is looked up from
     * ContactPresenter by id.
     */
    public static Intent makeCall(Context context, String friendId, boolean isAudioOnly) {
        ContactInfo result = new ContactInfo();
        result.setContactId(friendId);
        result.setContactName(ContactPresenter.getInstance().findContactName(friendId));
        result.selected = isAudioOnly;
        Intent intent = new Intent(context, CLCallSessionActivityTest.class);
        intent.putExtra("KEY_CONTACT_DATA", result);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        // Window features are requested here because requestWindowFeature has to run before the
        // content view is installed. Devices for which isTablet is true are locked to portrait,
        // and all others to landscape.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(isTablet(this) ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return R.layout.activity_callsession;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accepted = false;
        this.context = this;
        EventBus.getDefault().register(this);
        // The "userData" extra must be present, because its peerId and callType are read here, in
        // connectCall, in recordCallEnd and in onDestroy.
        networkData = getIntent().getParcelableExtra("userData");
        // init callRecord
        callRecord = new CallRecord();
        // The start time in epoch milliseconds is stored as text in both the time label and the
        // date. recordCallEnd later measures the duration from the record's start millis.
        callRecord.startTime = System.currentTimeMillis();
        callRecord.setTimeLabel(String.valueOf(callRecord.startTime));
        callRecord.setPeer(networkData.peerId);
        callRecord.setDate(String.valueOf(callRecord.startTime));

        boolean isVideoCall;
        // A callType of 1 selects the outgoing layout of the calling fragment, and recordCallEnd
        // uses the same test to mark the record as outgoing.
        isVideoCall = networkData.callType == 1L;
        // The order here is fixed: the calling screen is shown first, then the server connection
        // is started, then missing permissions are requested. Permissions are checked again when
        // the calling fragment reports its result.
        startCallingBySelf(isVideoCall);
        Log.e("jdoe","onInit: -----");
        connectCall();
        checkAndRequestPermissions();

    }

    /**
     * Only logs receipt. The register call in initData and the unregister call in onDestroy must
     * stay paired.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallMessageEvent event) {
        Log.e(simpleName, "############################## RECV MESSAGE ##############################");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The panel gets the first chance at key events while it is visible, and a true return
        // consumes the event before normal dispatch.
        if (panelFragment != null && panelFragment.isVisible() && panelFragment.handleKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Disconnecting and clearing the native callback stop the binder from calling back into
        // this finished activity. EventBus is unregistered to match the register call in initData.
        super.onDestroy();
        CLWebRtcNativeBinder.disConnectToPeer(networkData.peerId);
        CLWebRtcNativeBinder.setCallback(null);
        EventBus.getDefault().unregister(this);
        CallManager.getInstance().release();
    }

    /**
     * The flag only changes how the calling fragment lays itself out. The network data is passed
     * through the fragment's arguments because the fragment reads the peer id from there in
     * initViews.
     */
    public void startCallingBySelf(boolean outgoing) {
        // show calling fragment
        callingFragment = CLCallingFragment.newInstance(outgoing, timeoutMillis, this);
        final FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putParcelable("userData", networkData);
        callingFragment.setArguments(args);
        fragmentTrans.add(R.id.main_container, callingFragment);
        fragmentTrans.show(callingFragment);
        fragmentTrans.commit();
    }

    public void setupPanelAndRender(){
        try
        {
            // Replaces the calling fragment with the render fragment and the panel in one
            // transaction. The panel is added second, so it follows the render view in the same
            // container. Any failure is logged and the activity stays on screen.
            panelFragment = BaseCLAVPanelFragment.newInstance(this);
            renderFragment = CLAVRenderFragment.newInstance(this, getRequestedOrientation());
            final FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
            fragmentTrans.remove(callingFragment);
            fragmentTrans.add(R.id.main_container, renderFragment);
            fragmentTrans.add(R.id.main_container, panelFragment);
            fragmentTrans.show(renderFragment);
            fragmentTrans.show(panelFragment);
            fragmentTrans.commit();
        }
        catch (Exception e){
            e.printStackTrace();
            CameraLogger.log(simpleName, "panel create error!!!!");
        }
    }


    /**
     * Returns true only when a request was actually launched for RECORD_AUDIO, CAMERA or both,
     * using request code 1. Below API 23 it returns false without checking anything.
     */
    private boolean checkAndRequestPermissions(){

        boolean ret = false;
        if(Build.VERSION.SDK_INT < 23){
            return ret;
        }
        List<String> permissionsNeeded = new ArrayList<String>();

        int hasRecordPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(hasRecordPermission != PackageManager.PERMISSION_GRANTED){
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    1);
            return true;
        }
        return false;
    }


    @Override
    public boolean onCallingFinishWithResult(int result) {
        CameraLogger.log(simpleName, "onCallingFinishWithResult: " + result);
        boolean processed = false;
        switch (result) {
            // 800 sets accepted and then falls through into default. As a result, any code outside
            // 801–804 also opens the media panel, but without counting as accepted.
            case 800:
                accepted = true;
            default:
                //音频强制为免提
                processed = true;
                // If a permission request had to be launched, nothing is set up and false is
                // returned, so the fragment keeps its timeout running. For example, 800 with
                // CAMERA missing sets accepted to true, opens the request, and skips building the
                // panel.
                if(checkAndRequestPermissions()){
                    processed = false;
                    break;
                }
                // The microphone is explicitly unmuted at the same time, before the panel and
                // video views are created.
                final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setSpeakerphoneOn(true);
                am.setMicrophoneMute(false);
                setupPanelAndRender();
                break;
            case 801:
                // Each of the ending codes records with connectCompleted false, so refused, busy,
                // closed and timed-out calls get a zero duration.
                recordCallEnd(false);
                CLCommonUtils.showToast(context, R.string.result_refuse);
                finish();
                processed = true;
                break;
            case 802:
                recordCallEnd(false);
                CLCommonUtils.showToast(context, R.string.result_busy);
                finish();
                processed = true;
                break;
            case 803:
                recordCallEnd(false);
                finish();
                processed = true;
                break;
            case 804:
                CLCommonUtils.showToast(context, R.string.result_timeout);
                recordCallEnd(false);
                finish();
                processed = true;
                break;
        }
        return processed;
    }

    @Override
    public void onAVPanelClose() {
        // Closing the panel always records the call as completed, whatever the value of accepted.
        recordCallEnd(true);
        finish();
    }

    @Override
    public void onScreenSwitch() {
        renderFragment.swapViews();
    }

    @Override
    public void onCameraDisabled(boolean disabled) {
        renderFragment.setMirrored(disabled);
    }

    @Override
    public void onCameraSwitchToFace(int mode) {
        renderFragment.setVideoRotation(mode);
    }

    public void onDisplayModeSwitch(int displayMode, Object data) {
        renderFragment.updateLayout(displayMode, data);
    }

    @Override
    public void onReadData(byte[] buffer, int w, int h, int format, int angle) {
        // The native sender receives a monotonic timestamp in nanoseconds. For example, 1500 ms
        // since boot becomes 1,500,000,000 ns.
        long timeStamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        CameraLogger.log(simpleName, "send data rotation :" + angle);
        CameraLogger.log(simpleName, "send data width :" + w + ", height :" + h);
        CLWebRtcNativeBinder.SendVideoData(buffer, w, h, timeStamp, format, angle);
    }

    @Override
    public void onVideoRawData(byte[] buffer, int len, int angle, String resolution) {

    }

    @Override
    public void onDisconnect() {
        if (AppConfig.isDebug) {
            CLCommonUtils.showToast(this, "对方已挂断");
        }
        // The duration is counted only if the call was accepted with result 800, so a remote
        // hang-up before that records zero.
        recordCallEnd(accepted);
        this.finish();
    }

    private void connectCall() {
        // errCode 0 means success. Any other value shows errMessage through the application
        // context and closes the session.
        CallManager.getInstance().connect(networkData.peerId, new CallManager.CallConnectListener() {
            @Override
            public void onConnectResult(int errCode, String errMessage, String response) {
                if (errCode != 0) {
                    CLCommonUtils.showToast(ContextUtils.getApplicationContext(), errMessage);
                    CLCallSessionActivity.this.finish();
                } else { // 成功时，服务器返回
                    // An empty server response leaves the session open without connecting to the
                    // peer or registering the native callback.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    // The callback is registered right after connectToPeer, even when that call
                    // returns a negative value. A negative value then shows a failure toast and
                    // finishes the activity.
                    int ret = CLWebRtcNativeBinder.connectToPeer(response);
                    CLWebRtcNativeBinder.setCallback(CLCallSessionActivity.this);
                    if (ret < 0) {
                        Log.d(simpleName, "CLWebRtcNativeBinder.connectToPeer ret is " + ret);
                        Toast toast = Toast.makeText(getApplicationContext(), "连接失败!", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                        CLCallSessionActivity.this.finish();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Builds a display copy of a raw record: the date and start fields are reformatted as
     * month/day and hours:minutes, and the millisecond duration becomes text. For example, 125000
     * ms gives 2 minutes and 125 - 120 = 5 seconds, so the minutes-and-seconds form is used. 60000
     * ms gives 0 seconds and the minutes-only form, and 45000 ms gives 0 minutes and the
     * seconds-only form. All three fields must hold numeric strings, or parseLong throws. A null
     * input returns a record with only type set to 1.
     */
    private CallRecord buildRecord(CallRecord ret) {
        CallRecord record = new CallRecord();
        record.type = 1;
        SimpleDateFormat s_date = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat s_time = new SimpleDateFormat("HH:mm");
        if (ret != null) {
            String date = s_date.format(new Date(Long.parseLong(ret.getDate())));
            String time = s_time.format(new Date(Long.parseLong(ret.getStartMillis())));
            record.setDate(date);
            record.setTimeLabel(time);
            record.setPeer(ret.getPeerAddress());
            record.setOutgoing(ret.isOutgoing());
            record.startTime = ret.startTime;
            long duration = Long.parseLong(ret.getDuration());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
            String info;
            if (minutes == 0) {
                info = String.format(Locale.CHINA, "%d秒", seconds);
            } else if(seconds == 0){
                info = String.format(Locale.CHINA, "%d分", minutes);
            }else {
                info = String.format(Locale.CHINA, "%d分%d秒", minutes, seconds);
            }
            record.setDuration(info);

            Log.e(simpleName, "==================================");
            Log.e(simpleName, record.toString());
            Log.e(simpleName, "==================================");
        }
        return record;
    }

    private void recordCallEnd(boolean connectCompleted) {
        // The duration is now minus the record's start millis when the call completed, and 0
        // otherwise. It is stored as a string so buildRecord can parse it back.
        long duration = connectCompleted ?
          (System.currentTimeMillis() - Long.parseLong(callRecord.getStartMillis())) : 0;
        callRecord.setDuration(String.valueOf(duration));
        callRecord.setOutgoing(networkData.callType == 1L);
        buildRecord(callRecord);
    }

    /**
     * These lifecycle overrides only report the class name to the NBS monitoring agent and
     * otherwise defer to the superclass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }


    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
