package com.arcsoft.privarex.widget;

/** Scroll callbacks of the clip strip ({@link HGridView}). */
public interface ClipScrollListener extends HAbsListView.OnScrollListener {
}
