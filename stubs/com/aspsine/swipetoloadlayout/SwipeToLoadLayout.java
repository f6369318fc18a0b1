// Stand-in for SwipeToLoadLayout (com.aspsine), which no Maven registry serves: a FrameLayout
// holding its target view. A pull down past the refresh distance at the top of the target starts
// a refresh, a pull up at its end starts loading more (when enabled); setRefreshing(true) and
// setLoadingMore(true) start them too. Starting one tells its listener; the caller ends it with
// setRefreshing(false) / setLoadingMore(false).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loadingMore;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; }
    public void setOnLoadMoreListener(OnLoadMoreListener listener) { loadMoreListener = listener; }
    public void setRefreshEnabled(boolean enabled) { refreshEnabled = enabled; }
    public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }
    public boolean isRefreshing() { return refreshing; }
    public boolean isLoadingMore() { return loadingMore; }

    public void setRefreshing(boolean refresh) {
        if (!refresh) {
            refreshing = false;
        } else if (refreshEnabled && !refreshing && !loadingMore) {
            refreshing = true;
            // Here onRefresh runs at once, inside this call, whereas the library first scrolls its
            // header to the refreshing position and calls onRefresh when that scroll ends.
            if (refreshListener != null) refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean load) {
        if (!load) {
            loadingMore = false;
        } else if (loadMoreEnabled && !loadingMore && !refreshing) {
            loadingMore = true;
            // Here onLoadMore runs at once, inside this call, whereas the library first scrolls
            // its footer into place and calls onLoadMore when that scroll ends.
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        int pull = ev.getActionMasked() == MotionEvent.ACTION_MOVE ? pull(ev) : 0;
        if (pull > 0) setRefreshing(true);
        if (pull < 0) setLoadingMore(true);
        return true;
    }

    /** 1 for a pull down at the top of the target, -1 for a pull up at its end, else 0. */
    private int pull(MotionEvent ev) {
        // The target is always the first child here, whereas the library looks its target up by
        // the id swipe_target.
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        float dy = ev.getY() - downY, distance = 64 * getResources().getDisplayMetrics().density;
        if (dy > distance && refreshEnabled && (target == null || !target.canScrollVertically(-1))) return 1;
        if (-dy > distance && loadMoreEnabled && (target == null || !target.canScrollVertically(1))) return -1;
        return 0;
    }
}
