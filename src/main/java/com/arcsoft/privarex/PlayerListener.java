/*
 * VideoPlayer calls onStateChanged on every registered listener after its reported transitions,
 * and onStateError when an open throws, passing itself as the handle.
 */
package com.arcsoft.privarex;

/**
 * This is the callback set for player state and events.
 */
public interface PlayerListener {
    void onPlayerEvent(int msg);
    void onPlayerReady(PlayerControl handle);
    void onPlayerFlag(PlayerControl handle, boolean buffering);
    void onStateChanged(PlayerControl handle, int state);
    void onStateError(PlayerControl handle, int state, int error);
    void onPlayerClosed(PlayerControl handle);
    void onPlayerMuted(PlayerControl handle, boolean rendered);
    void onPlayerStopped(PlayerControl handle);
}
