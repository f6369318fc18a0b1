/*
 * Extends ListAdapter with a group key per item and a header view per group, which
 * StickyGridHeadersGridView uses to place its header rows.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose consecutive items with one header id form a group under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	public long getHeaderId(int position);

	/**
	 * The grid passes the inner position of the group's first item.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
