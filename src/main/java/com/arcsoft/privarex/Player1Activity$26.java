package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.utils.DialogHelper;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class Player1Activity$26 implements DialogCallback {
    final /* synthetic */ Player1Activity this$0;
    final /* synthetic */ DialogHelper val$dialog;
    final /* synthetic */ String val$tip;

    Player1Activity$26(Player1Activity player1Activity, String str, DialogHelper dialogHelper) {
        this.this$0 = player1Activity;
        this.val$tip = str;
        this.val$dialog = dialogHelper;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent intent = new Intent(this.this$0, HemuDVRPlanPurchaseActivity.class);
        // The tip text and the camera id travel as extras so the purchase screen knows which
        // camera the plan is for.
        intent.putExtra("com.cmcc.hemuyi.CMCCPurchaseActivity", this.val$tip);
        intent.putExtra("com.cmcc.hemuyi.src", this.this$0.cameraInfo.getSerialNumber());
        // Request code 0 routes the result back to this activity's onActivityResult.
        this.this$0.startActivityForResult(intent, 0);
        this.val$dialog.dismiss();
    }
}
