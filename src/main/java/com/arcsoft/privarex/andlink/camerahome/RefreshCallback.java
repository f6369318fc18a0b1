/*
 * NetworkUtils listener that clears the message fragment's needsRefresh on a failed result, so its
 * next refresh does a full POST. A success changes nothing.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.callback2.ResultCallback;

class RefreshCallback implements ResultCallback {
    final MessageFragment owner;

    RefreshCallback(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            this.owner.needsRefresh = false;
        }
    }
}
