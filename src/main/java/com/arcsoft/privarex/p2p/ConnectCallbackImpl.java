/*
 * TaskListener that keeps the srcId of the connection attempt that P2pManager.connectPeer creates
 * it for.
 */
package com.arcsoft.privarex.p2p;

final class ConnectCallbackImpl implements TaskListener {
    final String peerId;

    ConnectCallbackImpl(String peerId) {
        this.peerId = peerId;
    }
}
