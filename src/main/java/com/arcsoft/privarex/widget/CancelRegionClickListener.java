/*
 * Handles a click on the motion region dialog's cancel button by passing the dialog to its
 * listener's cancel callback; with no listener the click does nothing.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class CancelRegionClickListener implements android.view.View.OnClickListener {
    final MotionRegionDialog dialog;

    CancelRegionClickListener(MotionRegionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onRegionCancel(dialog);
        }
    }
}
