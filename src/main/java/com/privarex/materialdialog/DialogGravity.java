/*
 * Alignment of the content text; MaterialDialog applies CENTER and END and leaves START untouched.
 */
package com.privarex.materialdialog;

/** Where the content text of a dialog is aligned. */
public enum DialogGravity {
    START, CENTER, END
}
