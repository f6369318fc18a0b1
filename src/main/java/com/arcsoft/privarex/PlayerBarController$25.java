/*
 * Press and release handler for the talk control. Pressing shows a stop prompt, zeroes the decibel
 * display, schedules handler message 21 after 200 ms and sets isRecording; releasing shows a start
 * prompt, zeroes the decibel display, sends message 22 at once and clears isRecording. Both branch
 * on isAudioTalkView: the tap-to-toggle view gets tap wording and the background colour, while the
 * other view gets release or hold wording in blue or gray text. In the tap view the stop tips are
 * also shown or hidden, and only pressing starts the background task.
 */
package com.arcsoft.privarex;

import android.view.View;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.widget.AudioTalkViewListener;
import com.cmcc.hemuyi.R;

class PlayerBarController$25
    implements AudioTalkViewListener
{

    PlayerBarController$25(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onPressed()
    {
        EventReporter.startPage("2_way_talk_tap_start");
        int textId;
        if (controller.isAudioTalkView())
            textId = R.string.audio_talk_tap_stop;
        else
            textId = R.string.audio_talk_release_stop;
        controller.audioTalkPromptText.setText(textId);
        controller.audioTalkPromptText.setTextColor(controller.activity.getResources().getColor(controller.isAudioTalkView() ? R.color.privarex_bg : R.color.clr_bule_1));
        controller.eventListener.setDecibel(0L);
        // Removing both 21 and 22 before scheduling drops any pending message from an earlier
        // quick press or release, so only the latest action fires.
        controller.uiHandler.removeMessages(21);
        controller.uiHandler.removeMessages(22);
        controller.uiHandler.sendEmptyMessageDelayed(21, 200L);
        controller.isRecording = true;
        if (controller.isAudioTalkView())
        {
            // The portrait tip is hidden (8, GONE) while talk is active and shown (0, VISIBLE)
            // otherwise; the landscape tip below follows the opposite rule.
            int tipsVisibility;
            if (controller.audioTalkActive)
                tipsVisibility = 8;
            else
                tipsVisibility = 0;
            controller.rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(tipsVisibility);
            int i;
            if (controller.audioTalkActive)
                i = View.VISIBLE;
            else
                i = View.GONE;
            controller.rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(i);
            controller.startBackgroundTask();
        }
    }

    public void onReleased()
    {
        int textId;
        if (controller.isAudioTalkView())
            textId = R.string.audio_talk_tap_start;
        else
            textId = R.string.audio_talk_hold_talk;
        controller.audioTalkPromptText.setText(textId);
        controller.audioTalkPromptText.setTextColor(controller.activity.getResources().getColor(controller.isAudioTalkView() ? R.color.privarex_bg : R.color.videoEdit_color_gray));
        controller.eventListener.setDecibel(0L);
        controller.uiHandler.removeMessages(21);
        controller.uiHandler.removeMessages(22);
        controller.uiHandler.sendEmptyMessage(22);
        controller.isRecording = false;
        if (controller.isAudioTalkView())
        {
            controller.rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(View.GONE);
            int i;
            // Landscape tip becomes invisible rather than gone when talk is active, which
            // keeps its layout space.
            if (controller.audioTalkActive)
                i = View.INVISIBLE;
            else
                i = View.GONE;
            controller.rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(i);
        }
    }

    final PlayerBarController controller;
}
