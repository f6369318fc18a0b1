// Stand-in for the video-call SDK's engine listener (com.privarex.videolib.av_librarytest.sdk), not
// served by any registry.
package com.privarex.videolib.av_librarytest.sdk;

public interface CallEngineListener {
    /** 0 when the callee is ringing; 10004 when the number is not reachable; else an error. */
    void onConnect(int code, String msg);

    /** The callee's answer: 1 accepted, 0 refused, 2 no answer, 3 busy. */
    void onCallBack(int response);

    void onDisconnect();

    /** Media link state: 2 connected, 5 reconnecting, 4 lost. */
    void onAVConnectChange(int state);
}
