/*
 * Click listener for the DVR plan screen: a tap on the back logo runs the activity's back
 * navigation, and a tap on either the year or the month subscribe item passes that view's tag to
 * DVRPlanActivity.access$3300.
 */
package com.arcsoft.privarex.purchase;

import android.view.View;

import com.arcsoft.esd.ServicePurInfo;
import com.cmcc.hemuyi.R;

class DVRPlanActivity$3 implements View.OnClickListener {
    final DVRPlanActivity activity;

    DVRPlanActivity$3(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dvr_plan_tv_back_logo) {
            this.activity.onBackPressed();
        } else if (view.getId() == R.id.dvr_service_item_year_subscribe || view.getId() == R.id.dvr_service_item_month_subscribe) {
            // The tag must be a ServicePurInfo or null, because any other type throws
            // ClassCastException here.
            DVRPlanActivity.access$3300(this.activity, (ServicePurInfo) view.getTag());
        }
    }
}
