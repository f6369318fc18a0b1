/*
 * Callback for a long press on an adapter item; the boolean reports whether it was consumed.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

public interface AdapterItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
