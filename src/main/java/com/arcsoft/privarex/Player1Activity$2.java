/*
 * Click handler for the mobile-data dialog. It appends this camera's serial number to a stored
 * string in "GeneralInfo" and commits it, then sends message 10014, clears mobileOverTime and
 * dismisses the dialog.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$2 implements View.OnClickListener {
    final Player1Activity activity;

    Player1Activity$2(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onClick(View view) {
        PrefsHelper open = PrefsHelper.open(this.activity.getApplicationContext(), "GeneralInfo");
        // The serial number is appended with no separator, and nothing checks whether it is
        // already there. For example, a stored "AB" plus "CD" becomes "ABCD", and a second click
        // appends "CD" again.
        open.put("com.cmcc.hemuyi.warnningusemobilenetworkcamera", open.get("com.cmcc.hemuyi.warnningusemobilenetworkcamera", "") + this.activity.cameraInfo.getSerialNumber()).commit();
        this.activity.handler.sendEmptyMessage(10014);
        this.activity.mobileOverTime = false;
        this.activity.mobileDataDialog.dismiss();
    }
}
