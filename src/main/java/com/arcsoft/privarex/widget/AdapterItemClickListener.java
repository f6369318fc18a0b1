/*
 * Callback for a tap on one adapter item, with its view, position and row id.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

public interface AdapterItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
