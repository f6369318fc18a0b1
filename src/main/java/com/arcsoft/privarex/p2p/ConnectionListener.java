/*
 * Callback that NotifyHandler calls on the main thread with the latest connected flag of a
 * ListenerHub.
 */
package com.arcsoft.privarex.p2p;

/**
 * connection listener
 *
 */
public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
