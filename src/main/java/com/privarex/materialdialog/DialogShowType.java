/*
 * Values for the builder's showType setting: show every time, or once.
 */
package com.privarex.materialdialog;

/** How often a dialog is shown. */
public enum DialogShowType {
    ALWAYS, ONCE
}
