/*
 * Unregisters the picker's broadcast receiver when its dialog is dismissed, pairing the
 * registration made while the view was built.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CalendarPicker calendar;

    DismissListener(CalendarPicker calendar) {
       this.calendar = calendar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
       this.calendar.context.unregisterReceiver(this.calendar.dateChangeReceiver);
    }
}
