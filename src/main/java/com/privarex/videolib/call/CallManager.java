/*
 * Holds one process-wide call-service session. connect signs in once under this phone's number and
 * then records the callee; clear forgets the callee; release also stops the native service. The
 * started flag is the shared state that makes sign-in happen once and lets release stop only what
 * was started.
 */
package com.privarex.videolib.call;

import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.utils.UserInfoManager;

import org.webrtc.ContextUtils;

/**
 * Prepares an outgoing call: signs this phone in to the call service under its own number (once)
 * and hands back what connectToPeer needs to reach the callee.
 */
public class CallManager {
    public interface CallConnectListener {
        void onConnectResult(int errCode, String errMessage, String response);
    }

    private static final CallManager instance = new CallManager();
    private boolean started;
    private String peerId;

    public static CallManager getInstance() {
        return instance;
    }

    public void connect(String peerId, CallConnectListener listener) {
        String own = UserInfoManager.getInstance().getPhoneNumber();
        // Without a signed-in number the listener gets -1 and nothing is started.
        if (own.isEmpty()) {
            listener.onConnectResult(-1, "未登录", null);
            return;
        }
        if (!started) {
            CLWebRtcNativeBinder.init(ContextUtils.getApplicationContext());
            if (CLWebRtcNativeBinder.Start(own, 0, 1, 1) < 0) {
                listener.onConnectResult(-2, "连接失败!", null);
                return;
            }
            // Set only after a non-negative Start result, so a failed sign-in is tried again on
            // the next connect.
            started = true;
        }
        this.peerId = peerId;
        // Success reports 0 and hands the peer id back as the response.
        listener.onConnectResult(0, null, peerId);
    }

    /** Forgets the current callee. */
    public void clear() {
        peerId = null;
    }

    /** Forgets the callee and signs out of the call service if this manager signed in. */
    public void release() {
        clear();
        if (started) {
            CLWebRtcNativeBinder.Stop();
            started = false;
        }
    }
}
