/*
 * Backs a searchable contact list inside a dialog. The adapter keeps the full contact list in
 * items but shows only filtered, which is null until ContactFilter publishes a result, so nothing
 * is listed before the first search. Each row shows a name and number, checks its box when the
 * dialog's selectedList reports the contact as selected, and hides the divider under the last row.
 * Rows are inflated once and reused through an AddressListHolder stored as the view tag.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

class AddressListAdapter
    extends BaseAdapter
    implements Filterable
{
    public AddressListAdapter(final AddFamilyMemberView dialog, final ArrayList<ContactItem> items)
    {
        super();
        this.dialog = dialog;
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        // Zero while filtered is null, so an adapter that has never been filtered shows no rows.
        return filtered != null ? filtered.size() : 0;
    }
    
    public ContactItem getContact(final int position)
    {
        return filtered != null ? filtered.get(position) : null;
    }
    
    @Override
    public Object getItem(final int position)
    {
        return getContact(position);
    }
    
    @Override
    public long getItemId(final int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        AddressListHolder addressListHolder;
        
        // A recycled row already carries its holder as its tag, so only new rows are inflated and
        // searched for their views.
        if (view == null)
        {
            final View row = LayoutInflater.from(dialog.activity).inflate(R.layout.hemu_share_address_list_dialog_list_item, null);
            addressListHolder = new AddressListHolder(this);
            addressListHolder.titleView = (TextView) row.findViewById(R.id.hemu_share_address_list_dialog_list_item_title);
            addressListHolder.nameView = (TextView) row.findViewById(R.id.hemu_share_address_list_dialog_list_item_name);
            addressListHolder.phoneView = (TextView) row.findViewById(R.id.hemu_share_address_list_dialog_list_item_phone);
            addressListHolder.dividerView = row.findViewById(R.id.hemu_share_address_list_dialog_list_item_divider);
            addressListHolder.checkBox = (CheckBox) row.findViewById(R.id.hemu_share_address_list_item_cb);
            row.setTag(addressListHolder);
            view = row;
        }
        else
        {
            addressListHolder = (AddressListHolder) view.getTag();
        }

        final String name = filtered.get(position).getName();
        addressListHolder.nameView.setText((CharSequence) name);
        final String number = filtered.get(position).getNumber();
        addressListHolder.phoneView.setText((CharSequence) number);
        // Both branches set the box, so a recycled row never keeps the check state of the contact
        // it showed before.
        if (dialog.selectedList.isSelected(getContact(position)))
        {
            addressListHolder.checkBox.setChecked(true);
        }
        else
        {
            addressListHolder.checkBox.setChecked(false);
        }
        // The section title is always hidden in this list.
        addressListHolder.titleView.setVisibility(View.GONE);
        // Only the last row hides its divider; with three matches, position 2 hides it while
        // positions 0 and 1 show it.
        if (position == filtered.size() - 1)
        {
            addressListHolder.dividerView.setVisibility(View.GONE);
        }
        else
        {
            addressListHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return view;
    }
    
    @Override
    public Filter getFilter()
    {
        // Created on first use and then reused, so every caller gets the same filter over this
        // adapter.
        if (filter == null)
        {
            filter = new ContactFilter(this);
        }
        return filter;
    }
    
    final AddFamilyMemberView dialog;
    /**
     * Replaced by ContactFilter.publishResults with each result; getCount and getContact treat
     * null as empty.
     */
    ArrayList<ContactItem> filtered;
    private ContactFilter filter;
    List<ContactItem> items;
}
