/*
 * Callback receiving a view, a scroll offset and an item width when the scroll position changes.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

public interface ScrollPositionListener {
	void onScrollPositionChanged(View view, int offset, int itemWidth);
}
