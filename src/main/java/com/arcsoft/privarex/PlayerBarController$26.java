/*
 * Touch listener for the screenshot button: on finger lift (action 1, ACTION_UP) with the button
 * enabled, it takes a snapshot once the storage permission check with request code 1 returns true.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.utils.PermissionUtils;

class PlayerBarController$26
    implements android.view.View.OnTouchListener
{

    PlayerBarController$26(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if (controller.screenshotButton.isEnabled() && motionevent.getAction() == 1 && PermissionUtils.requestPermissionsIfNeeded(controller.activity, PermissionUtils.storagePermissions, 1))
            controller.takeSnapshot();
        // Returning true consumes every touch, so the view's own touch and click handling does not
        // run.
        return true;
    }

    final PlayerBarController controller;
}
