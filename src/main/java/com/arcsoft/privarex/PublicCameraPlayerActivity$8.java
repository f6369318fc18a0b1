/*
 * Listener for the hold-to-talk control. Pressing logs a page event, shows the release prompt in
 * blue, zeroes the decibel display and posts message 21 after 200 ms. Releasing restores the hold
 * prompt in gray, zeroes the display and posts message 22 at once.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.widget.AudioTalkViewListener;
import com.cmcc.hemuyi.R;

class NamelessClass_8 implements AudioTalkViewListener {

    final PublicCameraPlayerActivity activity;

    NamelessClass_8(PublicCameraPlayerActivity paramPreviewActivity) {
        activity = paramPreviewActivity;
    }

    @Override
    public void onPressed() {
        EventReporter.startPage("2_way_talk_tap_start");
        activity.talkPromptView.setText(R.string.audio_talk_release_stop);
        activity.talkPromptView.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
        activity.talkbackHoldView.setDecibel(0L);
        // Both messages are cleared before posting, so a quick press and release never leaves the
        // other one queued.
        activity.handler.removeMessages(21);
        activity.handler.removeMessages(22);
        activity.handler.sendEmptyMessageDelayed(21, 200L);
    }

    @Override
    public void onReleased() {
        activity.talkPromptView.setText(R.string.audio_talk_hold_talk);
        activity.talkPromptView.setTextColor(activity.getResources().getColor(R.color.videoEdit_color_gray));
        activity.talkbackHoldView.setDecibel(0L);
        // For example, a release within 200 ms of the press removes the still-pending 21 before
        // posting 22.
        activity.handler.removeMessages(21);
        activity.handler.removeMessages(22);
        activity.handler.sendEmptyMessage(22);
    }
}
