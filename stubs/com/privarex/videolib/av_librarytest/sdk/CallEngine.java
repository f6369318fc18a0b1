// Stand-in for the video-call SDK's engine (com.privarex.videolib.av_librarytest.sdk), not served by
// any registry. It places the call through CallManager and the native binder stand-in, so the callee
// is a peer of the stand-in cloud (com.cmcc.hemuyi.standin.Calls).
package com.privarex.videolib.av_librarytest.sdk;

import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.call.CallManager;

public class CallEngine implements CLWebRtcNativeBinder.onRelplyCallback, CLWebRtcNativeBinder.onRoomCallback {
    private static final CallEngine instance = new CallEngine();
    private CallEngineListener listener;
    private CLTextureView view;
    private String peerId;
    private boolean audioOnly, cameraDisabled;
    private int cameraFace, displayMode;
    private boolean swapped;

    public static CallEngine getInstance() {
        return instance;
    }

    public void init(CLTextureView view, CallEngineListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void startCall(final String phone, boolean audioOnly) {
        this.audioOnly = audioOnly;
        CallManager.getInstance().connect(phone, new CallManager.CallConnectListener() {
            @Override
            public void onConnectResult(int errCode, String errMessage, String response) {
                if (errCode != 0) {
                    if (listener != null) listener.onConnect(errCode, errMessage);
                    return;
                }
                CLWebRtcNativeBinder.setReplyCallback(CallEngine.this);
                CLWebRtcNativeBinder.setCallback(CallEngine.this);
                int ret = CLWebRtcNativeBinder.connectToPeer(response);
                if (ret < 0) {
                    if (listener != null) listener.onConnect(10004, "");
                    return;
                }
                peerId = phone;
                if (listener != null) listener.onConnect(0, "");
            }
        });
    }

    /** Accepts the current incoming call. */
    public void acceptCall() {
        if (peerId != null) CLWebRtcNativeBinder.ReplyInvite(peerId, 1);
    }

    public void hangUp() {
        if (peerId != null) CLWebRtcNativeBinder.disConnectToPeer(peerId);
        peerId = null;
    }

    public void release() {
        hangUp();
        CLWebRtcNativeBinder.setReplyCallback(null);
        CLWebRtcNativeBinder.setCallback(null);
        listener = null;
        view = null;
    }

    public void setCameraDisabled(boolean disabled) {
        cameraDisabled = disabled;
    }

    public void switchCameraToFace(int face) {
        cameraFace = face;
    }

    public void switchDisplayMode(int mode, Object params) {
        displayMode = mode;
    }

    public void switchScreen() {
        swapped = !swapped;
    }

    @Override
    public void onReplyFromRemote(int code, String peer) {
        if (listener == null) return;
        listener.onCallBack(code);
        if (code == 1) listener.onAVConnectChange(2);
    }

    @Override
    public void onVideoRawData(byte[] data, int offset, int size, String peer) {
    }

    @Override
    public void onDisconnect() {
        peerId = null;
        if (listener != null) listener.onDisconnect();
    }
}
