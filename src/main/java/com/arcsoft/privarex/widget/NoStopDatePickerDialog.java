/*
 * Date picker dialog whose stop step is replaced by an empty override.
 */
package com.arcsoft.privarex.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class NoStopDatePickerDialog extends DatePickerDialog {
    public NoStopDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    /**
     * Skips DatePickerDialog's own onStop work when the dialog stops.
     */
    @Override
    public void onStop() {
    }
}
