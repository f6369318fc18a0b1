/*
 * Handles the custom-region button of the motion region dialog: notifies the listener, if any,
 * then highlights the custom button.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

import com.cmcc.hemuyi.R;

class CustomRegionClickListener implements android.view.View.OnClickListener {
    final MotionRegionDialog dialog;

    CustomRegionClickListener(MotionRegionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onCustomRegionSelected(dialog);
        }
        // The colour swap runs even without a listener; background1 marks the selected option and
        // background2 the other, matching mode 2 in showWithMode.
        dialog.customButton.setBackgroundColor(dialog.context.getResources().getColor(R.color.clr_detect_background1));
        dialog.fullButton.setBackgroundColor(dialog.context.getResources().getColor(R.color.clr_detect_background2));
    }
}
