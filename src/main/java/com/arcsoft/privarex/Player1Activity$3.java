/*
 * Click handler for the mobile data warning: removes this camera's serial from the stored warning
 * text and dismisses mobileDataDialog.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$3 implements View.OnClickListener {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$3(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper pref = PrefsHelper.open(this.this$0.getApplicationContext(), "GeneralInfo");
        // replace deletes every occurrence of the serial in the stored text; a missing key reads
        // as an empty string, which stays empty.
        pref.put("com.cmcc.hemuyi.warnningusemobilenetworkcamera", pref.get("com.cmcc.hemuyi.warnningusemobilenetworkcamera", "").replace(this.this$0.cameraInfo.getSerialNumber(), "")).commit();
        this.this$0.mobileDataDialog.dismiss();
    }
}
