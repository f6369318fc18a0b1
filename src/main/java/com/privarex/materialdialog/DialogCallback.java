/*
 * One callback for button presses that is given the dialog and the action pressed.
 */
package com.privarex.materialdialog;

/** Called when a button of a {@link MaterialDialog} is pressed. */
public interface DialogCallback {
    void onClick(MaterialDialog dialog, DialogAction which);
}
