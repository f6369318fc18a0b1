/*
 * Click handler for the talk button that proceeds only when requestPermissionsIfNeeded, given the
 * microphone permissions and request code 3, returns true; it then records the "1_Video_AudioTalk"
 * event and updates the controller's layout.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PermissionUtils;

class PlayerBarController$23
    implements android.view.View.OnClickListener
{

    PlayerBarController$23(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        if (PermissionUtils.requestPermissionsIfNeeded(controller.activity, PermissionUtils.microphonePermissions, 3))
        {
            IPCamApplication.getInstance().trackEvent("1_Video_AudioTalk");
            controller.updateLayout();
        }
    }

    final PlayerBarController controller;
}
