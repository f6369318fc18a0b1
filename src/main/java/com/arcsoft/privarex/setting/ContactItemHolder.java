/*
 * Holds the views of one ContactsAdapter row and the adapter it belongs to, so a reused row need
 * not look its views up again.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ContactItemHolder
{
    ContactItemHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
    
    TextView titleView;
    TextView nameView;
    TextView phoneView;
    View dividerView;
    CheckBox checkBox;
    final ContactsAdapter adapter;
}
