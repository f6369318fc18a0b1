/*
 * Keeps the caller's listener and hands the base class a wrapper that forwards onRefresh to it.
 * setRefreshing watches for the change from refreshing to not refreshing and only then calls
 * onRefreshEnd. refreshStyle is only stored and returned by its getter.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh container: a pull starts a refresh and calls onRefresh; when the owner
 * stops the refresh with setRefreshing(false), onRefreshEnd is called.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {
    private PullRefreshListener listener;
    private int refreshStyle;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final PullRefreshListener l) {
        this.listener = l;
        // A null listener clears the base listener as well, so a pull no longer reports anything.
        super.setOnRefreshListener(l == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                l.onRefresh();
            }
        });
    }

    public void setRefreshStyle(int style) {
        this.refreshStyle = style;
    }

    public int getRefreshStyle() {
        return refreshStyle;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The state must be read before super changes it; calling setRefreshing(false) while no
        // refresh is running does not call onRefreshEnd.
        boolean wasRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        if (wasRefreshing && !refreshing && listener != null) {
            listener.onRefreshEnd();
        }
    }
}
