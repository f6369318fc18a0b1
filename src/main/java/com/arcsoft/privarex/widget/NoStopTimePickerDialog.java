/*
 * Time picker dialog whose stop step is replaced by an empty override; both constructors pass
 * straight through.
 */
package com.arcsoft.privarex.widget;

import android.app.TimePickerDialog;
import android.content.Context;

public class NoStopTimePickerDialog extends TimePickerDialog {
    public NoStopTimePickerDialog(Context context, int theme, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme, listener, hourOfDay, minute, is24HourView);
    }

    public NoStopTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * Skips TimePickerDialog's own onStop work when the dialog stops, for dialogs built with
     * either constructor.
     */
    @Override
    public void onStop() {
    }
}
