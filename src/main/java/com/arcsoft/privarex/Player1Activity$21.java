package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingNotificationActivity;
import com.arcsoft.privarex.setting.CameraSettingSoundActivity$CameraSoundInfo;
import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * Closes the dialog and opens notification settings for this camera.
 */
class Player1Activity$21 implements View.OnClickListener {
    final Player1Activity activity;

    Player1Activity$21(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
        CameraSettingSoundActivity$CameraSoundInfo cameraSoundInfo = new CameraSettingSoundActivity$CameraSoundInfo();
        // -1 is the default when no BackgroundAudio preference has been stored.
        cameraSoundInfo.setBackgroundState(PrefsHelper.open(this.activity.getApplicationContext(), "GeneralInfo").get("BackgroundAudio", -1));
        intent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", cameraSoundInfo);
        // Marks the settings screen as launched from the player.
        intent.putExtra("Start_from_player", true);
        intent.setClass(this.activity, CameraSettingNotificationActivity.class);
        this.activity.startActivity(intent);
    }
}
