/*
 * Names the pressed dialog button; MaterialDialog maps each value to an AlertDialog button.
 */
package com.privarex.materialdialog;

/** The three buttons of a {@link MaterialDialog}. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
