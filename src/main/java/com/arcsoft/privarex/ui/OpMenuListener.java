/*
 * A single callback with the chosen item as an int; the menu that calls it sets what each value
 * means.
 */
package com.arcsoft.privarex.ui;

/** Called with the item chosen in a record's operation menu. */
public interface OpMenuListener {
    void onMenuItemSelected(int item);
}
