/*
 * Result callback for a camera setting request that acts only when the source id matches this
 * camera's serial number, ignoring case. Any matching result first stops the talk session. On
 * success (k == 0) with i 1793 and j 30, the controller's ptzMode is stored as the camera's HD
 * video mode and saved to the database; with j 68 it sets, then may clear, the playback and duplex
 * flags. On failure a toast shows msg_18 and the UI is redrawn: for j 30 the quality button, HD
 * state and bitrate label are refreshed from the stored mode, and for j 68 the magic zoom toggle
 * is flipped back.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PlayerBarController$31
    implements SettingCallback
{

    PlayerBarController$31(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onResult(String srcId, int i, int j, Object data, int k)
    {
        if (controller.cameraInfo.getSerialNumber().equalsIgnoreCase(srcId))
        {
            controller.stopTalkSession();
            if (k == 0)
            {
                if (i == 1793)
                    if (j == 30)
                    {
                        // ptzMode 1 maps to "On", 0 to "Off" and 2 to "Auto"; any other value
                        // leaves the empty string, which is then stored.
                        String mode = "";
                        if (controller.ptzMode == 1)
                            mode = "On";
                        else
                        if (controller.ptzMode == 0)
                            mode = "Off";
                        else
                        if (controller.ptzMode == 2)
                            mode = "Auto";
                        controller.cameraInfo.setHdVideo(mode);
                        CameraDbWriter.getInstance().saveCamera(controller.cameraInfo);
                        PlayerBarController playerbarcontroller = controller;
                        boolean hdOn;
                        if (controller.ptzMode == 1)
                            hdOn = true;
                        else
                            hdOn = false;
                        playerbarcontroller.refreshHdState(hdOn);
                    } else
                    if (j == 68)
                    {
                        // isPlayingBack is set to true just before the test, so the inner branch
                        // runs whenever duplexEnabled is true, and it then clears both flags and
                        // stops talk again.
                        controller.isPlayingBack = true;
                        if (controller.duplexEnabled && controller.isPlayingBack)
                        {
                            controller.duplexEnabled = false;
                            controller.isPlayingBack = false;
                            controller.stopTalkSession();
                        }
                    }
            } else
            {
                DeviceUtils.showToast(controller.activity, controller.activity.getString(R.string.msg_18));
                if (i == 1793)
                    if (j == 30)
                    {
                        controller.updateQualityButton(controller.cameraInfo.getHdVideo());
                        controller.updateQualityButton(controller.cameraInfo.getHdVideo());
                        PlayerBarController playerbarcontroller1 = controller;
                        boolean hdOn;
                        // The HD state passed here is the inverse of the success path: ptzMode 1
                        // gives false, and any other value gives true.
                        if (controller.ptzMode == 1)
                            hdOn = false;
                        else
                            hdOn = true;
                        playerbarcontroller1.refreshHdState(hdOn);
                        if ("On".equalsIgnoreCase(controller.cameraInfo.getHdVideo()))
                            ((TextView)controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
                        else
                        if ("Off".equalsIgnoreCase(controller.cameraInfo.getHdVideo()))
                            ((TextView)controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
                        else
                        if ("Auto".equalsIgnoreCase(controller.cameraInfo.getHdVideo()))
                            ((TextView)controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
                    } else
                    if (j == 68)
                    {
                        // XOR with true inverts the current checked state, reverting the toggle
                        // after the failed request.
                        controller.magicZoomToggle.setChecked(controller.magicZoomToggle.isChecked() ^ true);
                    }
            }
        }
    }

    final PlayerBarController controller;
}
