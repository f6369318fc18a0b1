/*
 * Dialog button listener that calls DVRPlanActivity.access$5200 with true and then dismisses the
 * dialog.
 */
package com.arcsoft.privarex.purchase;

import android.content.DialogInterface;

class DVRPlanActivity$8 implements DialogInterface.OnClickListener {
    final DVRPlanActivity activity;

    DVRPlanActivity$8(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DVRPlanActivity.access$5200(this.activity, true);
        // Dismissal happens only after access$5200 returns on this thread.
        dialogInterface.dismiss();
    }
}
