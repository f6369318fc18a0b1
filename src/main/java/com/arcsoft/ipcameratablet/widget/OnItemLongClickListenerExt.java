/*
 * Narrows the platform long-click callback to AdapterViewExt parents. The platform overload
 * forwards to the typed one, or returns false, meaning not handled, for any other adapter view.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;
import android.widget.AdapterView;

/** Called when a cell of a grouped list view is long pressed; true if handled. */
public interface OnItemLongClickListenerExt extends AdapterView.OnItemLongClickListener {
    boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position, long id);

    @Override
    default boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return parent instanceof AdapterViewExt && onItemLongClick((AdapterViewExt<?>) parent, view, position, id);
    }
}
