/*
 * Base for sideways-scrolling adapter views: it tracks the adapter through a DataSetObserver and
 * asks the subclass to rebuild its item views whenever the adapter or its data changes. Scroll
 * changes, layouts and listener registration all funnel into reportScroll, which asks the subclass
 * for its first and last visible adapter positions. Subclasses wire item clicks to
 * performItemClick, which plays the click sound and forwards to the item click listener.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list of adapter views. Subclasses lay the item views out; this class
 * keeps the adapter, rebuilds on data changes, and reports clicks and the visible range.
 */
public abstract class HAbsListView extends HorizontalScrollView {

    /**
     * Scroll callbacks that pass this view; only the idle and touch-scroll states are ever
     * reported.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(HAbsListView view, int scrollState);

        void onScroll(HAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected ListAdapter adapter;
    private OnScrollListener scrollListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Both change and invalidation rebuild all item views from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HAbsListView(Context context) {
        super(context);
    }

    public HAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter newAdapter) {
        // Unregisters from the old adapter first so its later changes no longer trigger rebuilds
        // here; null is allowed and still triggers a rebuild.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        // Reports the current range at once, so a new listener does not wait for the next scroll.
        reportScroll();
    }

    /** Lays out the adapter's views again. */
    protected abstract void rebuild();

    /** Adapter position of the view at the given layout index, or -1. */
    protected abstract int getFirstVisiblePosition();

    /**
     * Last adapter position on screen; a value below the first position is reported as nothing
     * visible.
     */
    protected abstract int getLastVisiblePosition();

    protected final void performItemClick(View view, int position) {
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        if (itemClickListener != null) {
            // There is no AdapterView here, so the listener gets null as its parent; the id comes
            // from the adapter, which must be set.
            itemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
        }
    }

    protected final void reportScroll() {
        if (scrollListener != null && adapter != null) {
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            // Visible count is last - first + 1, so positions 4 to 9 give 6; when last is below
            // first, the count is 0.
            scrollListener.onScroll(this, first, last < first ? 0 : last - first + 1, adapter.getCount());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll();
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        if (scrollListener != null) {
            int action = ev.getActionMasked();
            // Every move event repeats TOUCH_SCROLL, and the state falls back to IDLE at lift or
            // cancel even if a fling continues.
            if (action == android.view.MotionEvent.ACTION_MOVE) {
                scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        return super.onTouchEvent(ev);
    }
}
