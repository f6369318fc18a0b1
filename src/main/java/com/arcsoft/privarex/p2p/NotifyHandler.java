/*
 * Runs on the looper it is given, which is the main looper for ListenerHub. On
 * EVENT_CONNECTION_CHANGED it passes the hub's connected flag to every registered
 * ConnectionListener, and it hands other message codes to the base Handler.
 */
package com.arcsoft.privarex.p2p;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

class NotifyHandler extends Handler {
    static final int EVENT_CONNECTION_CHANGED = 1;
    final ListenerHub outer;

    NotifyHandler(ListenerHub outer, Looper looper) {
        super(looper);
        this.outer = outer;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_CONNECTION_CHANGED:
                for (Iterator<ConnectionListener> iter = outer.connectionListeners.keySet().iterator(); iter.hasNext(); ) {
                    ConnectionListener listener = iter.next();
                    // The flag is read when the message is handled, not when it was sent, so a
                    // flip and a flip back before delivery both report the final value.
                    listener.onConnectionChanged(outer.connected);
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
