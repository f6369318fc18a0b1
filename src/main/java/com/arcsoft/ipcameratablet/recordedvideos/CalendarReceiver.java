/*
 * Reacts to video update broadcasts for the camera this picker shows. A change refreshes the
 * visible month page in place. A completion reloads the current month through goTo without
 * animation, which fills and shows the other page.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.ipcameratablet.ui.MonthView;

class CalendarReceiver extends BroadcastReceiver {
	final CalendarPicker calendar;

    CalendarReceiver(CalendarPicker calendar) {
       this.calendar = calendar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
       String action = intent.getAction();
       if (action.equals("com.cmcc.hemuyi.videochanged")) {
          String deviceId = intent
                .getStringExtra("com.cmcc.hemuyi.devid");
          // Broadcasts for other cameras, or with no device id extra, are ignored.
          if (this.calendar.deviceId.equals(deviceId)) {
             MonthView curDayView = (MonthView) this.calendar.switcher
                   .getCurrentView();
             curDayView.refresh();
             curDayView.requestFocus();
          }

       } else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
          String deviceId = intent
                .getStringExtra("com.cmcc.hemuyi.devid");
          if (this.calendar.deviceId.equals(deviceId)) {
			this.calendar.goTo(this.calendar.time, false);
          }
       }
    }
}
