/*
 * Watches the list's touches without consuming them. A down, or the first move, at the list's top
 * starts a pull, and a lift more than PULL_DISTANCE_DP below it sets refreshing and calls
 * onRefresh. Otherwise, a lift with the end of the list in view sets loadingMore and calls
 * onLoadMore. An observer on the adapter re-reads its group count on every change and calls
 * onDateGroupChanged only when that count differs from the last one seen. updateFooter adds the
 * footer through the host when any of loading, refreshing or loadingMore is true and removes it
 * when none is; the caller clears the last two with stopRefreshing and stopLoadingMore.
 */
package com.arcsoft.ipcameratablet.widget;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ProgressBar;

/**
 * Drives pull-to-refresh and load-more on a grouped list: a pull down at the top of the list asks
 * the listener to refresh, a lift at its end asks it to load more, and a change of the adapter's
 * date-group count is reported with the list's grouping state. While loading, a progress footer is shown.
 */
public class PullRefreshView {

    /**
     * Pull threshold in dp; onListTouch multiplies it by the screen density read at construction.
     */
    private static final int PULL_DISTANCE_DP = 80;

    private final ListViewHost host;
    private final View loadingFooter;
    private final float density;
    private ExpandableListAdapter adapter;
    private PullRefreshListener listener;
    private boolean refreshEnabled = true;
    /**
     * Set by a pull and cleared by stopRefreshing; another pull is ignored while it is true.
     */
    private boolean refreshing;
    /**
     * Set when onLoadMore is called and cleared by stopLoadingMore; no further load-more request
     * is made while it is true.
     */
    private boolean loadingMore;
    private boolean loading;
    /**
     * Whether the footer is currently added, so updateFooter adds or removes it once per change
     * rather than on every call.
     */
    private boolean footerShown;
    /**
     * -1 matches no real count, so the first notifyChanged after a new adapter always reports,
     * even a count of 0.
     */
    private int groupCount = -1;
    /**
     * Y of the touch where a pull began, or -1 when no pull is under way.
     */
    private float downY = -1;
    /**
     * Any change or invalidation of the adapter re-reads its group count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyChanged();
        }

        @Override
        public void onInvalidated() {
            notifyChanged();
        }
    };

    public PullRefreshView(Activity activity, ListViewHost host) {
        this.host = host;
        this.density = activity.getResources().getDisplayMetrics().density;
        loadingFooter = new ProgressBar(activity);
        AbsListViewExt list = host.getListView();
        if (list != null) {
            // Returning false leaves the touch to the list, so it still scrolls and its cells
            // still get their clicks. The listener is set only if the host has a list at
            // construction.
            list.setOnTouchListener((v, event) -> {
                onListTouch(event);
                return false;
            });
        }
    }

    public void setAdapter(ExpandableListAdapter newAdapter) {
        if (adapter != null) {
            // The old adapter is unhooked, so its changes stop reaching notifyChanged.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        // Resetting the count makes the notifyChanged below report for the new adapter even when
        // its count equals the old one.
        groupCount = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // An adapter that pins its group header over the list's top follows the list's scrolling.
        if (adapter instanceof ScrollListener && host.getListView() != null) {
            // Only an adapter that is a ScrollListener replaces the list's scroll listener;
            // otherwise the previous one stays in place.
            host.getListView().setOnScrollListener((ScrollListener) adapter);
        }
        notifyChanged();
    }

    public void setListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public int getDateGroupCount() {
        // With no adapter the count is 0.
        return adapter == null ? 0 : adapter.getGroupCount();
    }

    /** The list's grouping: 0 by date, 1 by name (A to Z and "#"); nothing here groups by name. */
    public int getState() {
        return 0;
    }

    /** Shows or hides the loading footer. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        updateFooter();
    }

    public void stopRefreshing() {
        refreshing = false;
        updateFooter();
    }

    public void stopLoadingMore() {
        loadingMore = false;
        updateFooter();
    }

    public void updateFooter() {
        // The footer stays while any flag is on: with refreshing and loadingMore both true,
        // stopRefreshing leaves it shown until stopLoadingMore.
        boolean show = loading || refreshing || loadingMore;
        if (show != footerShown) {
            footerShown = show;
            if (show) {
                host.addFooter(loadingFooter);
            } else {
                host.removeFooter(loadingFooter);
            }
        }
    }

    /** Re-reads the group count and, when it changed, tells the listener the grouping state. */
    public void notifyChanged() {
        int count = getDateGroupCount();
        // Reports only when the count changes. Without a listener the count is still recorded, so
        // a listener set later hears only the next change.
        if (count != groupCount) {
            groupCount = count;
            if (listener != null) {
                listener.onDateGroupChanged(this, getState());
            }
        }
    }

    private void onListTouch(MotionEvent event) {
        AbsListViewExt list = host.getListView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down away from the top starts no pull.
                downY = atTop(list) ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down may have gone to a cell; the pull then starts at the first move seen.
                if (downY < 0 && atTop(list)) {
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A pull fires when it began at the top and the lift lands more than
                // PULL_DISTANCE_DP * density below it. At density 1.5 the threshold is 120 px, so
                // a down at y 40 and an up at y 170 (130 px) refreshes.
                if (downY >= 0 && refreshEnabled && !refreshing && listener != null
                        && event.getY() - downY > PULL_DISTANCE_DP * density) {
                    refreshing = true;
                    // The footer is added before the callback, so it is already shown while the
                    // refresh runs.
                    updateFooter();
                    listener.onRefresh(this);
                } else if (!loadingMore && listener != null && atEnd(list)) {
                    loadingMore = true;
                    listener.onLoadMore(this);
                }
                // Every lift ends the pull, whether or not it fired.
                downY = -1;
                break;
            default:
                break;
        }
    }

    private static boolean atTop(AbsListViewExt list) {
        // The list is at its top when position 0 is the first visible row and either it has no
        // child views or the first one is not above the top padding.
        return list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private static boolean atEnd(AbsListViewExt list) {
        int count = list.getCount();
        // The last item must be in view and the first visible position must be past 0. A 10-item
        // list showing positions 0 to 9 never asks for more, while one showing 3 to 9 does.
        return count > 0 && list.getLastVisiblePosition() >= count - 1
                && list.getFirstVisiblePosition() > 0;
    }
}
