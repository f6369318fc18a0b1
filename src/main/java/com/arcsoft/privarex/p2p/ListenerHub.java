/*
 * Tracks whether an id equal to its key, ignoring case, is online by listening to peer notices,
 * and forwards each change of that flag to connection listeners on the main thread. P2pManager
 * creates it with the full user id as key and registers it as a peer listener. onTitle sets the
 * flag and onError clears it. NotifyHandler reads the flag later, when it delivers the change.
 */
package com.arcsoft.privarex.p2p;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.privarex.EventCallback;

import java.util.HashMap;

/**
 * P2P listener hub
 *
 */
public class ListenerHub implements EventCallback {
    boolean connected = false;
    HashMap<ConnectionListener, Object> connectionListeners = new HashMap<ConnectionListener, Object>();

    private Handler notifyHandler = new NotifyHandler(this, Looper.getMainLooper());
    private Runnable noopRunnable = new NoopRunnable(this);

    private final String userKey;

    public ListenerHub(String userKey) {
        this.userKey = userKey;
    }

    public void setConnected(boolean isConnected) {
        updateConnected(isConnected);
    }

    private void updateConnected(boolean isConnected) {
        if (connected != isConnected) {
            connected = isConnected;
            // At most one notice waits in the queue, so several changes before it runs collapse
            // into a single delivery of the latest value.
            if (!notifyHandler.hasMessages(NotifyHandler.EVENT_CONNECTION_CHANGED)) {
                notifyHandler.sendEmptyMessage(NotifyHandler.EVENT_CONNECTION_CHANGED);
            }
        }
    }

    @Override
    public void onTitle(String string) {
        if (TextUtils.isEmpty(string) || !string.equalsIgnoreCase(userKey)) {
            return;
        }

        updateConnected(true);
    }

    @Override
    public void onError(String string) {
        if (TextUtils.isEmpty(string) || !string.equalsIgnoreCase(userKey)) {
            return;
        }

        updateConnected(false);
    }

    @Override
    public void onEvent(String peerId, int event, Object msgObj) {
    }

    @Override
    public void onMessage(CameraEvent cameraEvent, Object msgObj) {
    }
}
