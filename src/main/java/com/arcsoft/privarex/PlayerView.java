/*
 * Maps a volume API onto the StreamSession speed, so setVolume and setSpeed write the same value
 * and getVolume reads it back.
 */
package com.arcsoft.privarex;

/**
 * A stream session seen as a player view; its volume is the session's speed control (0 mutes).
 */
public interface PlayerView extends StreamSession {
    default void setVolume(float volume) {
        setSpeed(volume);
    }

    default float getVolume() {
        return getSpeed();
    }

    /** The uid of the server a full-duplex talk goes through; 0 when the stream names none. */
    default long getDuplexServerUid() {
        return 0;
    }
}
