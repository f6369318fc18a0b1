/*
 * Click listener that opens HemuDVRPlanPurchaseActivity in renew mode for the activity's camera
 * and waits for its result.
 */
package com.arcsoft.privarex.purchase;

import android.content.Intent;
import android.view.View;

class DVRPlanActivity$5 implements View.OnClickListener {
    final DVRPlanActivity activity;

    DVRPlanActivity$5(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, HemuDVRPlanPurchaseActivity.class);
        // The activity's camera must be set before any click, or getSerialNumber throws.
        intent.putExtra("com.cmcc.hemuyi.src", this.activity.camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.PurchaseIsRenew", true);
        // Request code 1001 identifies this request when the result comes back.
        this.activity.startActivityForResult(intent, 1001);
    }
}
