/*
 * Receives player events, each paired with the StreamSession that raised it.
 */
package com.arcsoft.privarex;

public interface PlayerListener2 {
    void onPlayerEvent(StreamSession session, Object event);
}
