/*
 * Scroll listener of the platform AbsListView that is also told when a view is attached.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

public interface ListViewAttachListener extends android.widget.AbsListView.OnScrollListener {

	void onViewAttached(View view);
	
}
