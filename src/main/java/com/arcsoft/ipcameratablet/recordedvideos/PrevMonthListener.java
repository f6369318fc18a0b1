/*
 * Moves the picker back one month when the previous button is clicked, changing the shared time in
 * place and switching pages through goTo.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.view.View;

class PrevMonthListener implements View.OnClickListener {
    final CalendarPicker calendar;

    PrevMonthListener(CalendarPicker calendar) {
       this.calendar = calendar;
    }

    public void onClick(View v) {
       this.calendar.time.month--;
       // normalize rolls month -1 into December of the previous year, so January of year y becomes
       // month 11 of year y - 1.
       this.calendar.time.normalize(true);
       // A result outside January 1900 to December 2100 is pinned to the edge month and shown
       // without animation. Any other month animates.
       if (this.calendar.time.year <= 1900 && this.calendar.time.month < 0)
       // limit to 1900~2100
       {
          this.calendar.time.year = 1900;
          this.calendar.time.month = 0;
          this.calendar.time.normalize(true);
          this.calendar.goTo(this.calendar.time, false);

       } else if (this.calendar.time.year >= 2100 && this.calendar.time.month > 11) {
          this.calendar.time.year = 2100;
          this.calendar.time.month = 11;
          this.calendar.time.normalize(true);
          this.calendar.goTo(this.calendar.time, false);
       } else {
          if (this.calendar.time.month > 11) {
             this.calendar.time.month = 0;
             this.calendar.time.year++;
          }
          if (this.calendar.time.month < 0) {
             this.calendar.time.month = 11;
             this.calendar.time.year--;
          }

          this.calendar.goTo(this.calendar.time, true);
       }
    }
}
