/*
 * Audio talk callback that resumes video on the controller once the talk session reports that it
 * has finished.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.image.AudioTalkCallback;

class PlayerBarController$42
    implements AudioTalkCallback
{

    PlayerBarController$42(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onFinished()
    {
        controller.resumeVideo();
    }

    final PlayerBarController controller;
}
