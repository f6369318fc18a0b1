/*
 * Mute checkbox listener for live preview: a checked box silences the player and an unchecked one
 * restores full volume, and either way the choice is saved under the "LivePreviewMute" preference
 * and the audio icon is swapped to match.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

class PlayerBarController$2
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PlayerBarController$2(PlayerBarController controller, PrefsHelper prefsWrapper)
    {
        this.controller = controller;
        prefs = prefsWrapper;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // The player may be absent; then only the preference and the icon change.
        PlayerView playerview = (PlayerView) controller.getTalkConfig();
        if (checked)
        {
            if (playerview != null)
                playerview.setVolume(0.0F);
            prefs.put("LivePreviewMute", true).commit();
        } else
        {
            // When unmuting, the preference is written before the volume returns to 1.0, the
            // reverse of the order used when muting.
            prefs.put("LivePreviewMute", false).commit();
            if (playerview != null)
                playerview.setVolume(1.0F);
        }
        controller.audioIcon.setImageResource(checked ? R.drawable.hemu_mute_style : R.drawable.hemu_volume_style);
    }

    final PlayerBarController controller;
    final PrefsHelper prefs;
}
