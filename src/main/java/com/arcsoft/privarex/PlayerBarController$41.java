/*
 * Mute checkbox listener that works on the parent callback's player. It restarts the auto-hide
 * timer; then a checked box sets the volume to 0 and shows the mute icon, while an unchecked one
 * restores volume 1.0 and the volume icon, and the choice is saved under "LivePreviewMute" in both
 * cases.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

class PlayerBarController$41
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PlayerBarController$41(PlayerBarController controller, PrefsHelper prefsWrapper)
    {
        this.controller = controller;
        prefs = prefsWrapper;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean checked)
    {
        // parentCallback is dereferenced without a null check, so it must be set before this
        // listener fires; only the returned player may be null.
        PlayerView playerview = (PlayerView) controller.parentCallback.getPlayer();
        if (AppConfig.autoHideDelay > 0)
        {
            controller.uiHandler.removeMessages(10013);
            controller.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.autoHideDelay);
        }
        if (checked)
        {
            if (playerview != null)
                playerview.setVolume(0.0F);
            controller.audioIcon.setImageResource(R.drawable.hemu_mute_style);
            prefs.put("LivePreviewMute", true).commit();
        } else
        {
            prefs.put("LivePreviewMute", false).commit();
            if (playerview != null)
                playerview.setVolume(1.0F);
            controller.audioIcon.setImageResource(R.drawable.hemu_volume_style);
        }
    }

    final PlayerBarController controller;
    final PrefsHelper prefs;
}
