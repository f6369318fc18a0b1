package com.arcsoft.common.widget;

/**
 * What a gallery adapter hears from its horizontal list: the scroll state (the RecyclerView
 * SCROLL_STATE_* values).
 */
public interface ClipItemListener {
    void onScrollStateChanged(int newState);

    /** The item the list snapped to after a scroll: its view and adapter position. */
    default void onPositionChanged(android.view.View snapView, int position) {
    }
}
