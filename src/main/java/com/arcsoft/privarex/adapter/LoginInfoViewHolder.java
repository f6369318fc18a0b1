/*
 * Caches a login row's two text views so recycled rows skip lookups.
 */
package com.arcsoft.privarex.adapter;

import android.widget.TextView;

class LoginInfoViewHolder {
    TextView typeView;

    TextView timeView;
}
