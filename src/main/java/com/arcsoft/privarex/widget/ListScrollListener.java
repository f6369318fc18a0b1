package com.arcsoft.privarex.widget;

/**
 * Scroll callbacks forwarded from this package's AbsListView.
 */
public interface ListScrollListener {
	/**
	 * 滚动状态变化
	 * @param view
	 * @param scrollState
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState);
	/**
	 * 滚动方法
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
