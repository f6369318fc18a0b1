/*
 * Keeps an AdapterView's item counts and selection bookkeeping in step with adapter notifications.
 * A change lays the view out again, and an invalidation empties it. When the adapter has stable
 * ids, the state saved at invalidation is restored once items come back.
 */
package com.arcsoft.privarex.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;

class AdapterDataObserver extends DataSetObserver {
    final AdapterView adapterView;
    /**
     * Set only by onInvalidated when the adapter has stable ids; cleared once it is restored or by
     * clearSavedState.
     */
    private Parcelable savedState = null;

    AdapterDataObserver(AdapterView adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public void onChanged() {
        this.adapterView.dataChanged = true;
        this.adapterView.oldItemCount = this.adapterView.itemCount;
        this.adapterView.itemCount = this.adapterView.getAdapter().getCount();
        // Restores only on an empty-to-filled change, e.g. counts 0 then 12, so an
        // invalidate-then-refill returns to the saved state; any other change just lays children
        // out again.
        if (this.adapterView.getAdapter().hasStableIds() && this.savedState != null && this.adapterView.oldItemCount == 0 && this.adapterView.itemCount > 0) {
            this.adapterView.onRestoreInstanceState(this.savedState);
            this.savedState = null;
        } else {
            this.adapterView.layoutChildren();
        }

        this.adapterView.updateEmptyState();
        this.adapterView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        this.adapterView.dataChanged = true;
        if (this.adapterView.getAdapter().hasStableIds()) {
            this.savedState = this.adapterView.onSaveInstanceState();
        }

        this.adapterView.oldItemCount = this.adapterView.itemCount;
        // Count drops to zero and the sync and pending-selection fields are reset to -1 and
        // Long.MIN_VALUE, so nothing from the old data carries into the empty list.
        this.adapterView.itemCount = 0;
        this.adapterView.syncPosition = -1;
        this.adapterView.syncRowId = Long.MIN_VALUE;
        this.adapterView.pendingSelectedPosition = -1;
        this.adapterView.pendingSelectedRowId = Long.MIN_VALUE;
        this.adapterView.syncNeeded = false;
        this.adapterView.resetList();
        this.adapterView.updateEmptyState();
        this.adapterView.requestLayout();
    }

    public void clearSavedState() {
        this.savedState = null;
    }
}
