package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Filters the adapter's contacts by search text. Android calls performFiltering on a worker thread
 * and publishResults on the UI thread.
 */
class ContactFilter
    extends Filter
{
    ContactFilter(final AddressListAdapter adapter)
    {
        super();
        this.lock = new Object();
        this.adapter = adapter;
    }
    
    /**
     * Runs off the UI thread. The lock makes overlapping searches through this filter run one at a
     * time.
     */
    protected FilterResults performFiltering(final CharSequence sequence)
    {
        final FilterResults filterResults = new FilterResults();
        synchronized (lock)
        {
            // An empty or null query yields an empty result, so the list shows no contacts rather
            // than all of them.
            if (TextUtils.isEmpty(sequence))
            {
                filterResults.values = new ArrayList();
                filterResults.count = 0;
            }
            else
            {
                final ArrayList<Object> values = new ArrayList<Object>();
                // Matching ignores case: the query and all three name forms are lowercased before
                // comparing.
                final String lowerCase = sequence.toString().toLowerCase();
                final Iterator<ContactItem> iterator = adapter.items.iterator();
                String s;
                String s3;
                StringBuilder sb;
                while (iterator.hasNext()) {
                    final ContactItem contactItem = iterator.next();
                    final String lowerCase2 = contactItem.getName().toLowerCase();
                    final String lowerCase3 = com.arcsoft.util.SpellUtils.getFullSpell(lowerCase2).toLowerCase();
                    final String s2 = "";
                    s = s2;
                    // Build the name's converted form character by character
                    for (int i = 0; i < lowerCase2.length(); ++i) {
                        s3 = lowerCase2.substring(i, i + 1);
                        sb = new StringBuilder();
                        sb.append(s);
                        sb.append(com.arcsoft.util.SpellUtils.getFirstSpell(s3).toLowerCase());
                        s = sb.toString();
                    }
                    // A contact is kept if the query appears in the raw name, the per-character
                    // conversion or the whole-name conversion. For example, "li" is kept when any
                    // one of the three contains "li".
                    if (lowerCase2.contains(lowerCase) || s.contains(lowerCase) || lowerCase3.contains(lowerCase)) {
                        values.add(contactItem);
                    }
                }
                filterResults.values = values;
                filterResults.count = values.size();
            }
        }
        return filterResults;
    }
    
    /**
     * Runs on the UI thread. It swaps in the new list before notifying, so getView never reads the
     * previous result.
     */
    protected void publishResults(final CharSequence charSequence, final FilterResults filterResults)
    {
        adapter.filtered = (ArrayList<ContactItem>)filterResults.values;
        adapter.notifyDataSetChanged();
        // The match count is passed to the dialog after the list has refreshed.
        adapter.dialog.updateVisibility(filterResults.count);
    }
    
    final AddressListAdapter adapter;
    private final Object lock;
}
