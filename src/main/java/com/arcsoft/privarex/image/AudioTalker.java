/*
 * Wraps one camera's live stream for the player together with a two-way talk channel. The player
 * takes the stream from getStreamUrl, which starts the session clock. start opens the native audio
 * buffer once and begins talking, stop ends the talk, and release also frees the buffer.
 * sendCommand builds a JSON live-media message and sends it to the camera's P2P peer, carrying the
 * volume set through setOutputVolume.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.os.SystemClock;

import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.ipcameratablet.LiveViewUrls;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.privarex.p2p.P2pManager;

/**
 * A camera stream session with two-way talk: it gives the player the stream to open, carries the
 * microphone to the camera through the audio-buffer library, and sends live-media commands to the
 * camera over P2P.
 */
public class AudioTalker {
    private final String deviceId;
    private final String streamUrl;
    private final AudioBufferProxy audio = new AudioBufferProxy();
    private PlayerCallback listener;
    private AudioTalkCallback talkCallback;
    /**
     * Native audio-buffer handle, where 0 means none; it is created on the first start and kept
     * across stop until release.
     */
    private long audioContext;
    /**
     * Cleared by setActive(false), which also ends any talk; start does nothing while it is false.
     */
    private boolean active = true;
    private boolean talking;
    private boolean handsFree;
    private int outputVolume = 1;
    private long openTime;
    private long talkStart;

    public AudioTalker(Context context, CameraInfo camera, boolean relay, boolean preview) {
        this(camera.getSerialNumber(), LiveViewUrls.buildLiveViewUrl(context, camera.getSerialNumber()));
    }

    public AudioTalker(Context context, SharedDevice device) {
        this(device.getSerialNumber(), device.getShareUrl());
    }

    private AudioTalker(String deviceId, String streamUrl) {
        this.deviceId = deviceId;
        this.streamUrl = streamUrl;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    /** The stream the player opens; the session's clock starts here. */
    public String getStreamUrl() {
        // Set before the URL is returned, so getCurrentPosition and getRealTime stay 0 until the
        // player has asked for the stream.
        openTime = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.beforePlay();
        }
        return streamUrl;
    }

    public long getCurrentPosition() {
        // the stream's time, which the player shows as a date and time: a live frame is of now
        return openTime == 0 ? 0 : System.currentTimeMillis();
    }

    public long getDuration() {
        return 0;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            stop();
        }
    }

    public void setHandsFree(boolean handsFree) {
        this.handsFree = handsFree;
    }

    public void setOutputVolume(int volume) {
        outputVolume = volume;
    }

    /** Starts talking; a duplex server uid (non-zero) asks for full-duplex talk through that server. */
    public void start(AudioTalkCallback callback, long duplexServerUid) {
        // Stored even when start returns early, so a later stop still reports to this callback.
        talkCallback = callback;
        if (!active || talking) {
            return;
        }
        if (audioContext == 0) {
            // Hands-free is read only here, so changing it after the first start takes effect only
            // once release has dropped the handle; a uid of 0 is passed as "0".
            audioContext = audio.AM_Audio_Buffer_Init(String.valueOf(duplexServerUid), handsFree ? 1 : 0,
                    P2pManager.getNativeHandle());
        }
        // A failed init or start reports onStop with a message and leaves talking false; a handle
        // that was created is kept for the next try.
        if (audioContext == 0 || audio.AM_Audio_Buffer_Start(audioContext, streamUrl, 0) != 0) {
            if (callback != null) {
                callback.onStop("audio talk failed");
            }
            return;
        }
        talking = true;
        talkStart = SystemClock.uptimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    public void stop() {
        // Returns early when not talking, so repeated stops call the native stop and onStop(null)
        // only once.
        if (!talking) {
            return;
        }
        talking = false;
        audio.AM_Audio_Buffer_Stop(audioContext);
        if (talkCallback != null) {
            talkCallback.onStop(null);
        }
    }

    public void release() {
        stop();
        // Zeroing the handle makes a second release do nothing and makes the next start create a
        // new buffer.
        if (audioContext != 0) {
            audio.AM_Audio_Buffer_Uninit(audioContext);
            audioContext = 0;
        }
    }

    public boolean isTalking() {
        return talking;
    }

    public long getDecibel() {
        return talking ? audio.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(audioContext) : 0;
    }

    public long getTalkDuration() {
        return talking ? SystemClock.uptimeMillis() - talkStart : 0;
    }

    /** Sends a live-media command to the camera; true when the message went out. */
    public boolean sendCommand(int command, int arg, String value) {
        P2PWrapper wrapper = P2pManager.getWrapper();
        String peer = P2pManager.getPeerFullId(deviceId);
        if (wrapper == null || peer == null) {
            return false;
        }
        // With command 3, arg 1, value "on" and the default volume 1, subRequest is 3 and
        // requestParams is {"arg":1,"value":"on","volume":1}.
        String msg = String.format("{\"msgCategory\":\"camera\",\"msgContent\":{\"request\":\"liveMedia\","
                + "\"subRequest\":%d,\"requestParams\":{\"arg\":%d,\"value\":\"%s\",\"volume\":%d}}}",
                command, arg, value, outputVolume);
        // A SendMessage result of 0 counts as sent; a missing wrapper or peer returns false
        // without sending.
        return wrapper.SendMessage(peer, msg, 0, false, false) == 0;
    }

    /** Wall-clock time of the live stream now playing; 0 before the stream is opened. */
    public long getRealTime() {
        return openTime == 0 ? 0 : System.currentTimeMillis();
    }
}
