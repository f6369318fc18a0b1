/*
 * Delivers one camera event and its payload to every registered peer listener, after
 * P2pManager.notifyEvent posts it to the main thread. It loops over an array copy of
 * P2pManager.peerListeners, so a listener can register or unregister during delivery without
 * disturbing the loop.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.EventCallback;

final class CameraEventRunnable implements Runnable {
    final CameraEvent cameraEvent;
    final Object msgObj;

    CameraEventRunnable(CameraEvent cameraEvent, Object msgObj) {
        this.cameraEvent = cameraEvent;
        this.msgObj = msgObj;
    }

    @Override
    public void run() {
        EventCallback[] copyArray = new EventCallback[P2pManager.peerListeners.size()];
        P2pManager.peerListeners.toArray(copyArray);
        for (EventCallback listener : copyArray) {
            if (listener != null) {
                listener.onMessage(cameraEvent, msgObj);
            }
        }
    }
}
