// Stand-in for the video-call native library (WebRTC peer connection and signalling, JNI) behind
// com.privarex.natives.CLWebRtcNativeBinder. It connects this app's peer with the peers of the stand-in
// cloud (com.cmcc.hemuyi.standin.Calls): invite, accept/refuse, reply, hang up, mute, video frames.
// Callbacks arrive on the main thread.
package com.privarex.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcc.hemuyi.standin.Calls;

public class CLWebRtcNativeBinder {
    public interface onRoomCallback {
        void onVideoRawData(byte[] data, int offset, int size, String peerId);

        void onDisconnect();
    }

    public interface onHallCallback {
        void onInvite(String fromPeerId);

        void onUnLogin();
    }

    public interface onLoginCallback {
        void onLogin(int code, String msg);
    }

    public interface onRelplyCallback {
        void onReplyFromRemote(int reply_code, String peerId);
    }

    private static onRoomCallback roomCallback;
    private static onHallCallback hallCallback;
    private static onRelplyCallback replyCallback;
    private static String self;
    private static Handler main;

    public static void init(Context context) {
        main = new Handler(Looper.getMainLooper());
    }

    private static void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    /** Signs in as peerName (before "/" when a room is given); the login result goes to the hall callback. */
    public static int Start(String peerName, long roomId, int audio, int video) {
        self = peerName;
        Calls.signIn(peerName, new Calls.Listener() {
            @Override
            public void onInvite(final String from) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (hallCallback != null) hallCallback.onInvite(from);
                    }
                });
            }

            @Override
            public void onReply(final String peerId, final int code) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (replyCallback != null) replyCallback.onReplyFromRemote(code, peerId);
                    }
                });
            }

            @Override
            public void onHangUp(String peerId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomCallback != null) roomCallback.onDisconnect();
                    }
                });
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (hallCallback instanceof onLoginCallback) ((onLoginCallback) hallCallback).onLogin(0, "ok");
            }
        });
        return 0;
    }

    public static void Stop() {
        final onHallCallback hall = hallCallback;
        self = null;
        Calls.signOut();
        if (hall != null) post(new Runnable() {
            @Override
            public void run() {
                hall.onUnLogin();
            }
        });
    }

    public static void setCallback(onRoomCallback callback) {
        roomCallback = callback;
    }

    public static void setHallCallback(onHallCallback callback) {
        hallCallback = callback;
    }

    public static void setReplyCallback(onRelplyCallback callback) {
        replyCallback = callback;
    }

    /** Calls the peer that the call service's response names: 0 ringing, below 0 not reachable. */
    public static int connectToPeer(String response) {
        if (self == null) return -3;
        return Calls.invite(response);
    }

    public static void disConnectToPeer(String peerId) {
        Calls.hangUp(peerId);
    }

    /** Answers an invite: 1 accept, 0 refuse. */
    public static void ReplyInvite(String peerId, int code) {
        Calls.answer(peerId, code);
    }

    /** 1 while in a call with the peer. */
    public static int Connected(String peerId) {
        return Calls.inCallWith(peerId) ? 1 : 0;
    }

    public static void SetMicEnabled(boolean enabled) {
        Calls.mic(enabled);
    }

    public static void SendVideoData(byte[] data, int width, int height, long timeStampNs, int format, int rotation) {
        Calls.frame();
    }
}
