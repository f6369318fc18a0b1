/*
 * Base class with empty button handlers, so subclasses override only the buttons they need.
 * MaterialDialog.onButton calls the one matching the pressed button, before the builder's
 * DialogCallbacks.
 */
package com.privarex.materialdialog;

/** Button callback of a {@link MaterialDialog}: override the buttons you handle. */
public abstract class MaterialDialogCallback {
    public void onPositive(MaterialDialog dialog) {
    }

    public void onNegative(MaterialDialog dialog) {
    }

    public void onNeutral(MaterialDialog dialog) {
    }
}
