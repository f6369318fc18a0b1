/*
 * Gives every EventCallback method an empty body, so a subclass overrides only the calls it needs.
 * onTitle and onError also forward to onPeer, so overriding onPeer alone catches a peer both going
 * online and going offline.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.p2p.CameraEvent;

/**
 * Peer listener for P2pManager that overrides only what it needs; a peer coming online (onTitle)
 * or going offline (onError) is also reported to onPeer with status 1 or 0.
 */
public abstract class NetworkCallback implements EventCallback {
    public void onMessage(CameraEvent event, Object data) {
    }

    public void onTitle(String title) {
        onPeer(title, 1);
    }

    public void onEvent(String eventId, int eventType, Object data) {
    }

    public void onError(String title) {
        onPeer(title, 0);
    }

    public void onPeer(String peerName, int status) {
    }
}
