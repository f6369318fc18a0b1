/*
 * Drives one native mp4mux context held in a long handle, where 0 means none. init creates the
 * context. getMuxHandle, convert and cancel need it, and without it they do nothing or return 0 or
 * false; startRecording creates the context itself. close stops any recording and frees the
 * context through release.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

/**
 * Muxes recorded raw streams into mp4 files through the mp4mux library: a mux handle for the
 * player to record into, or a whole-file conversion with progress reported to a callback.
 */
public class Converter {
    private final Mp4MuxProxy proxy = new Mp4MuxProxy();
    private long context;

    public void init() {
        if (context == 0) {
            context = proxy.AM_Mp4mux_Proxy_Init(0);
        }
    }

    public long getMuxHandle(String dataSource) {
        return context != 0 ? proxy.AM_mp4mux_proxy_getcb(context) : 0;
    }

    public boolean convert(String src, String dst, TCPBufferCallback callback) {
        if (context == 0) {
            return false;
        }
        proxy.SetTCPBufferCB(callback);
        // Progress of this conversion goes to the callback set just above, which replaces any
        // earlier one.
        return proxy.AM_mp4mux_proxy_startraw2mp4(context, src, dst);
    }

    private MuxRecordCallback recordCallback;

    /** Starts recording the player's stream into an mp4 file; progress goes to the buffer callback. */
    public void startRecording(TCPBufferCallback progress, MuxRecordCallback callback) {
        init();
        recordCallback = callback;
        proxy.SetTCPBufferCB(progress);
        proxy.AM_mp4mux_proxy_startrecord(context);
    }

    /** Ends the recording and reports the saved file (an empty path means nothing was saved). */
    public void stopRecording() {
        // Without a context no native call is made, and the callback hears saved=false with a null
        // path.
        String path = context != 0 ? proxy.AM_mp4mux_proxy_stoprecord(context) : null;
        if (recordCallback != null) {
            recordCallback.onRecordResult(path != null && path.length() > 0, path);
            // Cleared after reporting, so a second stop reports nothing.
            recordCallback = null;
        }
    }

    public void cancel() {
        if (context != 0) {
            proxy.AM_mp4mux_proxy_cancelraw2mp4(context);
        }
    }

    public void close() {
        if (context != 0) {
            proxy.AM_mp4mux_proxy_stoprecord(context);
        }
        release();
    }

    public void release() {
        if (context != 0) {
            proxy.AM_mp4mux_proxy_uninit(context);
            context = 0;
        }
    }
}
