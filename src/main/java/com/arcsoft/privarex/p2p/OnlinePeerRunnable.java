/*
 * Applies one report of a camera peer going online or offline to P2pManager.onlinePeerIdMap on the
 * main thread, after P2pManager.notifyOnlinePeer posts it. Peer listeners get onTitle or onError
 * only when the map actually changes. Peer status listeners get every report, repeats included.
 * Both lists are copied to arrays before the loops, so a callback can add or remove listeners
 * safely for the loop.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.EventCallback;

final class OnlinePeerRunnable implements Runnable {
    final boolean status;
    final String srcId;
    final String fullPeerId;

    OnlinePeerRunnable(boolean status, String srcId, String fullPeerId) {
        this.status = status;
        this.srcId = srcId;
        this.fullPeerId = fullPeerId;
    }

    @Override
    public void run() {
        if (status) {
            // If an online report arrives for a srcId that is already present, the first full id
            // stays in the map, and createAppObj and getPeerFullId keep using it.
            if (!P2pManager.onlinePeerIdMap.containsKey(srcId)) {
                P2pManager.onlinePeerIdMap.put(srcId, fullPeerId);

                EventCallback[] copyArray = new EventCallback[P2pManager.peerListeners.size()];
                P2pManager.peerListeners.toArray(copyArray);
                for (EventCallback listener : copyArray) {
                    if (listener != null) {
                        listener.onTitle(srcId);
                    }
                }
            }
        } else if (P2pManager.onlinePeerIdMap.containsKey(srcId)) {
            P2pManager.onlinePeerIdMap.remove(srcId);

            EventCallback[] copyArray = new EventCallback[P2pManager.peerListeners.size()];
            P2pManager.peerListeners.toArray(copyArray);
            for (EventCallback listener : copyArray) {
                if (listener != null) {
                    listener.onError(srcId);
                }
            }
        }

        // Status listeners are told whether or not the map changed above. For example, a second
        // online report for the same srcId reaches them but not peerListeners.
        if (P2pManager.peerStatusListeners.size() > 0) {
            if (status) {
                EventCallback[] copyArray = new EventCallback[P2pManager.peerStatusListeners.size()];
                P2pManager.peerStatusListeners.toArray(copyArray);
                for (EventCallback listener : copyArray) {
                    if (listener != null) {
                        listener.onTitle(srcId);
                    }
                }
            } else {
                EventCallback[] copyArray = new EventCallback[P2pManager.peerStatusListeners.size()];
                P2pManager.peerStatusListeners.toArray(copyArray);
                for (EventCallback listener : copyArray) {
                    if (listener != null) {
                        listener.onError(srcId);
                    }
                }
            }
        }
    }
}
