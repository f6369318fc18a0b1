/*
 * Record toggle listener: checking it resets the quality label to zero elapsed time, shows it, and
 * starts muxed recording with a time updater bound to that label plus a result callback;
 * unchecking stops the recording.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.TimeZoneUtils;

class PlayerBarController$27
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PlayerBarController$27(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean checked)
    {
        PlayerView playerview = (PlayerView) controller.getTalkConfig();
        // Without a player nothing happens, though the toggle itself stays in its new state.
        if (playerview != null)
        {
            if (checked)
            {
                PlayerBarController$27$1 recordCallback = new PlayerBarController$27$1(this);
                controller.qualityLabel.setText(TimeZoneUtils.formatElapsedTime(0L, false));
                controller.qualityLabel.setVisibility(View.VISIBLE);
                ((VideoPlayer)playerview).getMuxManager().startRecording(new PlaybackTimeUpdater(controller, controller.qualityLabel), recordCallback);
            } else
            {
                ((VideoPlayer)playerview).getMuxManager().stopRecording();
            }
        }
    }

    final PlayerBarController controller;
}
