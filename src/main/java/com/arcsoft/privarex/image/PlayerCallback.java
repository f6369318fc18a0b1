/*
 * Lists the stages and notices a stream session can report; subclasses override only the ones they
 * need.
 */
package com.arcsoft.privarex.image;

import android.graphics.drawable.Drawable;

/**
 * Receives the stages of a camera stream session; each stage does nothing unless overridden.
 */
public abstract class PlayerCallback {
    /**
     * AudioTalker.getStreamUrl calls this just before it returns the URL to open.
     */
    public void beforePlay() {}
    public void beforeReconnect() {}
    public void beforeExit() {}
    public void beforeHold() {}
    public void beforeFailed() {}
    public void notifyMessage(String info) {}
    public void notifyHeartbeat() {}
    public void notifyPlaybackClosed(int from) {}
    public void notifyReconnect(int total, int progress, boolean canceled) {}
    public void showLoadingView(Drawable drawable) {}
    public void hideMidView() {}
    public void hideLoadingView() {}
    public void onConnectTimeout() {}
    public void onAudioError(int error) {}
    public void onBeforeVideoStart() {}
    public void onCloseABTestPanel() {}
    public void onMaxPlayback() {}
    public void onPreviewStart() {}
    public void onRenderError() {}
    public void onStateChanged(int state) {}
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {}
    public void refreshTitle() {}
    public void resetPlayback() {}
    public void updateProgress(long position, long duration) {}
}
