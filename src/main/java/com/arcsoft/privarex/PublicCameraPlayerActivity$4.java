/*
 * Mute toggle. On each check change it restarts the delayed 10013 message when a flow saver delay
 * is set. It then sets the player view's volume to 0 when checked or 1 when unchecked, and stores
 * the choice under the LivePreviewMute key.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PrefsHelper;

// 静音按钮
class NamelessClass_4 implements CompoundButton.OnCheckedChangeListener {

    final PublicCameraPlayerActivity activity;
    final PrefsHelper prefs;

    NamelessClass_4(PublicCameraPlayerActivity paramPreviewActivity, PrefsHelper paramPrefs) {
        activity = paramPreviewActivity;
        prefs = paramPrefs;

    }

    @Override
    public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
        // playerView can be null; in that case only the preference is written, so the choice is
        // still kept.
        PlayerView playerView = this.activity.player.playerView;
        // Unlike the touch listener, this restart does not check for a mobile network.
        if ((AppConfig.flowSaverDelay > 0)) {
            this.activity.handler.removeMessages(10013);
            this.activity.handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
        }
        if (paramAnonymousBoolean) {
            if (playerView != null) {
                playerView.setVolume(0.0F);
            }
            // put returns the helper, so commit is chained directly on it.
            this.prefs.put("LivePreviewMute", true).commit();
            return;
        }
        this.prefs.put("LivePreviewMute", false).commit();
        if (playerView != null) {
            playerView.setVolume(1.0F);
        }
    }
}
