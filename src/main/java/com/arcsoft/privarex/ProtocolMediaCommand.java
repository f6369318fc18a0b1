package com.arcsoft.privarex;

/**
 * Error codes a player session reports through PlayerCallback.onAudioError.
 */
public class ProtocolMediaCommand {
    /** The camera's audio could not be decoded. */
    public static final int DECODE_AUDIO_ERROR = 1;
}
