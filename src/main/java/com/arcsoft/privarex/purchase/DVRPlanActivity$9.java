/*
 * Dialog button listener whose only effect is dismissing the dialog, leaving the activity's state
 * unchanged.
 */
package com.arcsoft.privarex.purchase;

import android.content.DialogInterface;

class DVRPlanActivity$9 implements DialogInterface.OnClickListener {
    /**
     * onClick never reads this reference.
     */
    final DVRPlanActivity activity;

    DVRPlanActivity$9(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
