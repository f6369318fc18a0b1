/*
 * Holds the views of one sensor grid cell, stored as the cell's tag so recycled cells skip view
 * lookups.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SensorViewHolder {
    final SensorGridViewAdapter adapter;
    ImageView onlineStatus;
    ImageView electricityStatus;
    ImageView sensorIcon;
    TextView valueText;
    TextView nameText;

    SensorViewHolder(SensorGridViewAdapter adapter) {
        this.adapter = adapter;

    }

}
