/*
 * Callback interface signalling the start and end of a pull-to-refresh.
 */
package com.arcsoft.privarex.widget;

public interface PullRefreshListener {

	public void onRefresh();

	public void onRefreshEnd();
}
