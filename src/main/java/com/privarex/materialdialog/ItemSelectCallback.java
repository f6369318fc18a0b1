/*
 * Single-choice callback whose two default methods let an implementer override either name.
 * MaterialDialogBuilder calls onSelection, which forwards to onSelect, and onSelect refuses the
 * choice unless overridden.
 */
package com.privarex.materialdialog;

import android.view.View;

/** Called when an item of a single choice list is chosen; returning true accepts the choice. */
public interface ItemSelectCallback {
    default boolean onSelect(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return false;
    }

    default boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return onSelect(dialog, itemView, which, text);
    }
}
