/*
 * Narrows the platform scroll callbacks to AbsListViewExt. Both platform methods cast and forward
 * to the typed overloads, and do nothing when the list is any other AbsListView, so implementers
 * write only the typed pair.
 */
package com.arcsoft.ipcameratablet.widget;

import android.widget.AbsListView;

/** Scroll callbacks of a grouped list view, given the view as an {@link AbsListViewExt}. */
public interface ScrollListener extends AbsListView.OnScrollListener {
    void onScrollStateChanged(AbsListViewExt view, int scrollState);

    void onScroll(AbsListViewExt view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    default void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view instanceof AbsListViewExt) {
            onScrollStateChanged((AbsListViewExt) view, scrollState);
        }
    }

    @Override
    default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof AbsListViewExt) {
            onScroll((AbsListViewExt) view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
