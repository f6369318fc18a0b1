/*
 * Extends ListAdapter with header count, item count per header, and header views for grids with
 * headers.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	public abstract int getCountForHeader(int header);

	public abstract int getNumHeaders();

	public abstract View getHeaderView(int header, View convertView, ViewGroup parent);
	
}
