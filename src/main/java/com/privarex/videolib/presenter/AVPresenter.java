/*
 * Process-wide singleton that drives a native WebRTC binder for one room at a time and relays its
 * callbacks. startCall initializes the native layer, starts it with a "roomName/deviceId" identity
 * and registers this object for hall and room callbacks, and release or destroy stops it. Invites
 * go to the InviteListener and disconnects go to the MissListener. A successful login sets
 * loginState and posts a LoginEvent on the EventBus.
 */
package com.privarex.videolib.presenter;

import android.text.TextUtils;

import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.event.LoginEvent;
import com.privarex.videolib.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.ContextUtils;

public class AVPresenter extends BasePresenter implements
        CLWebRtcNativeBinder.onHallCallback, CLWebRtcNativeBinder.onLoginCallback, CLWebRtcNativeBinder.onRoomCallback {
    private InviteListener inviteListener;
    private MissListener missListener;
    private String roomName;
    private long roomId;
    private boolean started;
    /**
     * This starts at 1, the same value a successful onLogin sets, so it reads as logged in before
     * any login callback arrives. Any nonzero login code sets it to 0.
     */
    private int loginState = 1;

    @Override
    public void onVideoRawData(byte[] data, int offset, int size, String peerId) {

    }

    @Override
    public void onDisconnect() {
        if (missListener != null) {
            missListener.onMiss();
        }
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization guarantees the creation happens only once.
     */
    private static class SingletonHolder {
        private static AVPresenter INSTANCE = new AVPresenter();
    }

    public static AVPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startCall(long roomId, String roomName) {
        // A repeat call for the same non-empty room name and id while started is ignored. Any
        // other room first stops the running session and then re-initializes.
        if (started && !TextUtils.isEmpty(this.roomName) && this.roomName.equals(roomName) && this.roomId == roomId) {
            return;
        }
        if (started) {
            CLWebRtcNativeBinder.Stop();
        }
        initJNI();
        this.roomName = roomName;
        this.roomId = roomId;
        started = true;
        // For room "lobby" and device id "abc", the native identity is "lobby/abc".
        CLWebRtcNativeBinder.Start(this.roomName + "/" + DeviceUtils.getDeviceId(ContextUtils.getApplicationContext()), this.roomId, 1, 1);
        CLWebRtcNativeBinder.setHallCallback(this);
        CLWebRtcNativeBinder.setCallback(this);
    }

    private void initJNI() {
        CLWebRtcNativeBinder.init(ContextUtils.getApplicationContext());
    }

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public void setMissListener(MissListener missListener) {
        this.missListener = missListener;
    }

    public interface InviteListener {
        void onInvite(String fromPeerId);
    }

    public interface MissListener {
        void onMiss();
    }

    /**
     * Unlike destroy, this clears the hall callback before Stop.
     */
    public void release() {
        CLWebRtcNativeBinder.setHallCallback(null);
        CLWebRtcNativeBinder.Stop();
        started = false;
    }

    public int isConnected(String peerId) {
        return CLWebRtcNativeBinder.Connected(peerId);
    }

    @Override
    public void onInvite(String fromPeerId) {
        if (inviteListener != null) {
            inviteListener.onInvite(fromPeerId);
        }
    }

    @Override
    public void onUnLogin() {

    }

    public int getLoginState(){
        return loginState;
    }

    @Override
    public void onLogin(int code, String msg) {
        if (code == 0) {
            loginState = 1;
            EventBus.getDefault().post(new LoginEvent());
        } else {
            loginState = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        CLWebRtcNativeBinder.Stop();
        started = false;
        CLWebRtcNativeBinder.setHallCallback(null);
    }
}
