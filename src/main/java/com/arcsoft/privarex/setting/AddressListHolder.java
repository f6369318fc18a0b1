/*
 * Holds the views of one address-list row, found once when AddressListAdapter inflates the row and
 * reused whenever the row is recycled.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class AddressListHolder
{
    AddressListHolder(final AddressListAdapter adapter) {
		this.adapter = adapter;
	}
    final AddressListAdapter adapter;
    TextView titleView;
    TextView nameView;
    TextView phoneView;
    View dividerView;
    CheckBox checkBox;
}
