/*
 * Handles the cancel button of the picker's date dialog. It hides the soft keyboard using
 * whichever view has focus in the dialog, then cancels the dialog.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.NoStopDatePickerDialog;

class DatePickerCancelListener implements DialogInterface.OnClickListener {
    final TitleClickListener titleClickListener;
	final NoStopDatePickerDialog datePicker;

	DatePickerCancelListener(TitleClickListener titleClickListener, NoStopDatePickerDialog datePicker) {
       this.titleClickListener = titleClickListener;
       this.datePicker = datePicker;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
       DeviceUtils.hideKeyboard(this.titleClickListener.calendar.context,
             this.datePicker.getCurrentFocus());
       dialog.cancel();
    }
}
