/*
 * Callbacks for a selection landing on an adapter item or being cleared.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

public interface AdapterItemSelectedListener {
    void onNothingSelected(AdapterView<?> parent);

    void onItemSelected(AdapterView<?> parent, View view, int position, long id);
}
