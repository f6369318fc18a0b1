/*
 * Applies one report of a friend-account peer going online or offline to
 * P2pManager.friendPeerIdMap on the main thread, and tells session listeners only about real
 * changes. When status is true and srcId is new, it stores the full peer id and calls onTitle.
 * When status is false and srcId is known, it removes the entry and calls onError.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.EventCallback;

final class FriendPeerRunnable implements Runnable {
    final boolean status;
    final String srcId;
    final String fullPeerId;

    FriendPeerRunnable(boolean status, String srcId, String fullPeerId) {
        this.status = status;
        this.srcId = srcId;
        this.fullPeerId = fullPeerId;
    }

    @Override
    public void run() {
        if (status) {
            // A repeated online report for a known srcId neither replaces the stored full id nor
            // notifies listeners again.
            if (!P2pManager.friendPeerIdMap.containsKey(srcId)) {
                P2pManager.friendPeerIdMap.put(srcId, fullPeerId);

                EventCallback[] copyArray = new EventCallback[P2pManager.sessionListeners.size()];
                P2pManager.sessionListeners.toArray(copyArray);
                for (EventCallback listener : copyArray) {
                    if (listener != null) {
                        listener.onTitle(srcId);
                    }
                }
            }
        } else if (P2pManager.friendPeerIdMap.containsKey(srcId)) {
            P2pManager.friendPeerIdMap.remove(srcId);

            EventCallback[] copyArray = new EventCallback[P2pManager.sessionListeners.size()];
            P2pManager.sessionListeners.toArray(copyArray);
            for (EventCallback listener : copyArray) {
                if (listener != null) {
                    listener.onError(srcId);
                }
            }
        }
    }
}
