package com.arcsoft.privarex.widget;

/**
 * Told to start a refresh and told of header height changes while pulling.
 */
public interface PullRefreshListener2 {
	/**
	 * 刷新
	 */
	void onRefresh();
	/**
	 * 变化
	 * @param height
	 */
	void onHeightChanged(int height);
}
