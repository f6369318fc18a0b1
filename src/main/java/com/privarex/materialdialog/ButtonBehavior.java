/*
 * Three ways a dialog's buttons can stack: always, adaptively or never.
 */
package com.privarex.materialdialog;

/** How the buttons of a dialog stack. */
public enum ButtonBehavior {
    ALWAYS, ADAPTIVE, NEVER
}
