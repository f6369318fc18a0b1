/*
 * Loads the purchase activity list for the session token and this camera's serial into
 * activityList, then posts message 21, which the activity handler answers with showActivityDialog.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$25 implements Runnable {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$25(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void run() {
        String ses = UserSession.getToken();
        String cameraid = this.this$0.cameraInfo.getSerialNumber();
        this.this$0.activityList = PurchaseManager.getPurchaseActivityList(ses, cameraid);
        // A missing flag counts as true; the dialog's opt-out button writes false.
        if (PrefsHelper.open(this.this$0.getApplicationContext(), "GeneralInfo").get("com.cmcc.hemuyi.CMCCActivityCall", true)) {
            this.this$0.handler.sendEmptyMessage(21);
        }
    }
}
