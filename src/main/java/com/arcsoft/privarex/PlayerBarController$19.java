/*
 * Runnable that pushes the current talk decibel level to the UI while the talk tip is showing: it
 * reads the AudioTalker from the controller, logs its decibel value, and routes that value to
 * either the controller's talk view or its event listener.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.image.AudioTalker;

class PlayerBarController$19
    implements Runnable
{

    PlayerBarController$19(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        if (controller.isTalkTipVisible())
        {
            AudioTalker talker = controller.getTalkStatus();
            // With no talker there is nothing to show, so the run ends without touching the UI.
            if (talker != null)
            {
                Logger.debug("MediaPlayerController", (new StringBuilder()).append("wave decibel form audio tb_audio_talk : ").append(talker.getDecibel()).toString());
                // A disabled suite or the alternate UI flag selects talkView; otherwise the event
                // listener receives the same decibel value.
                if (controller.isSuiteDisabled() || AppConfig.useAlternateUi)
                {
                    controller.talkView.setDecile(talker.getDecibel());
                    return;
                } else
                {
                    controller.eventListener.setDecibel(talker.getDecibel());
                    return;
                }
            }
        }
    }

    final PlayerBarController controller;
}
