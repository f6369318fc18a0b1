/*
 * Caches a row's name and icon views so recycled email rows skip findViewById.
 */
package com.arcsoft.privarex.share;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView nameTextView = null;
	public ImageView iconImageView = null;
	final EmailListAdapter adapter;

	ViewHolder(EmailListAdapter adapter) {
		this.adapter = adapter;
	}
}
