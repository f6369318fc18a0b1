/*
 * Recording-result callback that forwards the saved flag and path to the controller's UI handler
 * by posting a runnable, so the views are only touched on that handler's thread.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;

import com.arcsoft.privarex.image.MuxRecordCallback;

class PlayerBarController$27$1
    implements MuxRecordCallback
{

    PlayerBarController$27$1(PlayerBarController$27 owner)
    {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    public void onRecordResult(boolean saved, String path)
    {
        owner.controller.uiHandler.post(new PlayerBarController$27$1$1(this, saved, path));
    }

    final PlayerBarController$27 owner;
}
