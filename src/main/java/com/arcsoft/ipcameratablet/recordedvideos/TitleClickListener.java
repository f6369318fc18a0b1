/*
 * Opens a date dialog preset to the picker's current year, month and day when the title is
 * clicked. DateSetListener applies the chosen date, and DatePickerCancelListener handles the
 * cancel button.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.view.View;

import com.arcsoft.privarex.widget.NoStopDatePickerDialog;
import com.cmcc.hemuyi.R;

class TitleClickListener implements View.OnClickListener {
	final CalendarPicker calendar;

    TitleClickListener(CalendarPicker calendar) {
       this.calendar = calendar;
    }

    public void onClick(View v) {
       NoStopDatePickerDialog picker = new NoStopDatePickerDialog(
             this.calendar.context, new DateSetListener(this), this.calendar.time.year,
             this.calendar.time.month, this.calendar.time.monthDay);
       picker.setButton2(this.calendar.context.getResources().getString(R.string.btn_cancel), new DatePickerCancelListener(
             this, picker));
       picker.show();
    }
}
