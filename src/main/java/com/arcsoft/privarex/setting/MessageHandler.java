/*
 * Moves connection changes onto the handler's thread: message 1 calls refreshState with connected
 * true and message 2 with false; other codes are ignored.
 */
package com.arcsoft.privarex.setting;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final CameraDetailsFragment owner;

    MessageHandler(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.refreshState(true);
        } else if (msg.what == 2) {
            owner.refreshState(false);
        }
    }
}
