/*
 * Plain int command codes kept in a nested holder class; callers pass the constants, so values
 * must stay distinct within MobileCmdId.
 */
package com.arcsoft.privarex;

/**
 * Command ids the live-media channel sends to a camera (AudioTalker.sendCommand).
 */
public class CamConst {
    public static class MobileCmdId {
        /** Tells the camera the phone's microphone is taken by a talk in progress. */
        public static final int LIVE_MEDIA_COMMAND_MIC_IS_BUSY = 1;
        /** Ends a full-duplex talk. */
        public static final int LIVE_MEDIA_COMMAND_STOP_FULLDUPLEX = 2;
    }
}
