/*
 * Relays adapter events into CellLayout's package-visible fields. Each event marks the data as
 * changed, saves the old item count in previousCount, stores the new count (zero on invalidation)
 * and requests a new layout.
 */
package com.arcsoft.ipcameratablet.widget;

import android.database.DataSetObserver;

/**
 * Keeps CellLayout's item counts in step with its adapter and lays the cells out again.
 */
class DataObserver extends DataSetObserver {
    final CellLayout layout;

    DataObserver(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        layout.dataChanged = true;
        layout.previousCount = layout.itemCount;
        layout.itemCount = layout.getAdapter().getCount();
        layout.requestLayout();
    }

    @Override
    public void onInvalidated() {
        layout.dataChanged = true;
        layout.previousCount = layout.itemCount;
        layout.itemCount = 0;
        layout.requestLayout();
    }
}
