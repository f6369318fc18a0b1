/*
 * A single callback that gets the chosen minutes and seconds as separate ints.
 */
package com.arcsoft.privarex.widget;

/**
 * Receives the minutes and seconds picked in a DurationPickerDialog.
 */
public interface OnDurationSetListener {
    void onDurationSet(int minutes, int seconds);
}
