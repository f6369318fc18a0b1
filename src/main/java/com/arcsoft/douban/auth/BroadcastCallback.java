/*
 * Receives the result of the status request started by DoubanShare. On both failure and success it
 * releases the share image first, then reports the outcome to the owner's share listeners.
 */
package com.arcsoft.douban.auth;

import android.content.Context;
import android.util.Log;

import com.arcsoft.share.SharePlatform;
import com.arcsoft.net.client.JsonCallback;

class BroadcastCallback extends JsonCallback {
    final DoubanShare owner;

    public BroadcastCallback(DoubanShare owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onFailure(Throwable t, String res) {
        Log.d("Broadcast", "Broadcast onFailure content : " + res);
        owner.recycleImage();
        owner.notifyShareFailed(SharePlatform.Douban);
    }

    @Override
    public void onSuccess(String res) {
        Log.d("Broadcast", "Broadcast onSuccess content : " + res);
        owner.recycleImage();
        try {
            owner.notifyShareSucceed(SharePlatform.Douban);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while notifying success is shown as an error instead of escaping
            // the callback.
            this.showError(e.toString());
        }
    }
}
