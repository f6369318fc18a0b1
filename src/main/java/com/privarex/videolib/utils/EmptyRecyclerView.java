/*
 * Keeps an optional empty view and the list in opposite visibility. A data observer registered on
 * the current adapter rechecks the item count after each change, and setting either the adapter or
 * the empty view rechecks at once; nothing happens until both are set.
 */
package com.privarex.videolib.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A RecyclerView that shows its empty view instead of itself while the adapter has no items. */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only changes that can alter the item count are observed; a range changed in place or moved
     * leaves the count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Rechecks at once, so an empty view set after the adapter starts in the right state.
        checkEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // The old adapter loses the observer, so its later changes no longer flip this list's
        // visibility.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null || getAdapter() == null) return;
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
