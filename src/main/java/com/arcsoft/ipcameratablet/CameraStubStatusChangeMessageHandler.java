/*
 * Runnable that, when run, updates the camera state on the page held by owner, using the message's
 * sender as the camera key and the captured status.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.xmpp.XmppRequest;

class CameraStubStatusChangeMessageHandler implements Runnable {
    final MainTabletPage$45 owner;
    final XmppRequest message;
    final int status;

    CameraStubStatusChangeMessageHandler(MainTabletPage$45 listener, XmppRequest message, int status) {
        this.owner = listener;
        this.message = message;
        this.status = status;
    }

    @Override
    public void run() {
        // Reads the sender from the message only when run, not at construction time.
        this.owner.page.updateCameraState(this.message.getFrom(), this.status);
    }
}
