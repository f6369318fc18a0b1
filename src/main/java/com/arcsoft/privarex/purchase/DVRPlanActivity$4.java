/*
 * Selection listener that forwards every item selection to DVRPlanActivity.access$3100 with the
 * selected position; clearing the selection does nothing.
 */
package com.arcsoft.privarex.purchase;

import android.view.View;
import android.widget.AdapterView;

class DVRPlanActivity$4 implements AdapterView.OnItemSelectedListener {
    final DVRPlanActivity activity;

    DVRPlanActivity$4(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the position is passed on, so the view and row id are ignored.
        DVRPlanActivity.access$3100(this.activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
