/*
 * Opens the DVR plan screen for the holder's current camera, switching to the alternate purchase
 * activity when AppConfig.useHemuDvrPurchase is set.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

class DvrPlanClickListener implements View.OnClickListener {

    final CameraViewHolder holder;

    DvrPlanClickListener(CameraViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity, DVRPlanActivity.class);

        if(AppConfig.useHemuDvrPurchase)
            intent.setClass(holder.activity, HemuDVRPlanPurchaseActivity.class);

        // holder.camera is read at click time, so the serial number and did extras belong to the
        // last camera bound.
        intent.putExtra("com.cmcc.hemuyi.src", holder.camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", holder.camera.getDid());

        holder.activity.startActivity(intent);
    }
}
