package com.arcsoft.ipcameratablet.widget;

/** Callbacks of a {@link PullRefreshView}. */
public interface PullRefreshListener {
    /** The user pulled the list down at its top. */
    void onRefresh(PullRefreshView view);

    /** The user scrolled to the end of the list. */
    void onLoadMore(PullRefreshView view);

    /** The number of date groups of the adapter changed; state is the list's grouping (0 by date). */
    void onDateGroupChanged(PullRefreshView view, int state);
}
