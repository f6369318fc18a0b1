/*
 * Shows two side-by-side NumberPickers limited to 0..59 and reports their values through
 * OnDurationSetListener only when OK is pressed.
 */
package com.arcsoft.privarex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a clip length as minutes and seconds (0-59 each); OK hands both to the listener.
 */
public class DurationPickerDialog extends AlertDialog {
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public DurationPickerDialog(Context context, final OnDurationSetListener listener, int minutes, int seconds) {
        super(context);
        minutePicker = newPicker(context, minutes);
        secondPicker = newPicker(context, seconds);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(minutePicker);
        layout.addView(secondPicker);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Values are read at click time, so they reflect what the user scrolled to,
                    // not the constructor's arguments.
                    listener.onDurationSet(minutePicker.getValue(), secondPicker.getValue());
                }
            }
        });
        // A null listener leaves the button with the dialog's default behaviour of closing.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    /**
     * Both pickers share this range, so minutes are also capped at 59.
     */
    private static NumberPicker newPicker(Context context, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        picker.setValue(value);
        return picker;
    }
}
