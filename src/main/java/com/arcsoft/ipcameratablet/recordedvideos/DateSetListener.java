/*
 * Applies a date chosen in the picker's date dialog by moving the shared calendar time to that
 * month and switching pages with animation.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.arcsoft.privarex.utils.DeviceUtils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final TitleClickListener titleClickListener;

    DateSetListener(TitleClickListener titleClickListener) {
       this.titleClickListener = titleClickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
          int dayOfMonth) {
       // Years outside 1900 to 2100 are dropped before the keyboard is hidden, so the keyboard is
       // left as it is in that case.
       if (year < 1900 || year > 2100)
       // limit to 1900~2100
       {
          return;
       }
       // Only a different year or month triggers navigation; picking another day in the month
       // already shown leaves time unchanged.
       if (this.titleClickListener.calendar.time.year != year
             || this.titleClickListener.calendar.time.month != monthOfYear) {
          this.titleClickListener.calendar.time.set(dayOfMonth, monthOfYear, year);
          this.titleClickListener.calendar.time.normalize(true);
          this.titleClickListener.calendar.goTo(this.titleClickListener.calendar.time,
                true);
       }

       DeviceUtils.hideKeyboard(this.titleClickListener.calendar.context, view);
    }
}
