/*
 * Searches the adapter's full contact list off the UI thread, as Filter does, then hands the
 * matches to the adapter and tells the dialog how many there were. A contact matches when the
 * lowercase query occurs in its lowercase name, in its full spelling from SpellUtils, or in the
 * joined first spellings of its name's characters.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

class ContactFilter
    extends Filter
{
    ContactFilter(final AddressListAdapter adapter)
    {
        super();
        this.lock = new Object();
        this.adapter = adapter;
    }
    
    protected FilterResults performFiltering(final CharSequence sequence)
    {
        final FilterResults filterResults = new FilterResults();
        // The lock keeps two filtering passes from running this body at the same time.
        synchronized (lock)
        {
            // An empty or null query gives no matches rather than every contact, so clearing the
            // search empties the list.
            if (TextUtils.isEmpty(sequence))
            {
                filterResults.values = new ArrayList();
                filterResults.count = 0;
            }
            else
            {
                final ArrayList<Object> values = new ArrayList<Object>();
                final String query = sequence.toString().toLowerCase();
                final Iterator<ContactItem> iterator = adapter.items.iterator();
                String initials;
                String letter;
                StringBuilder sb;
                while (iterator.hasNext()) {
                    final ContactItem contactItem = iterator.next();
                    final String name = contactItem.getName().toLowerCase();
                    final String fullSpell = com.arcsoft.util.SpellUtils.getFullSpell(name).toLowerCase();
                    initials = "";
                    // Build the name's converted form character by character
                    for (int i = 0; i < name.length(); ++i) {
                        letter = name.substring(i, i + 1);
                        sb = new StringBuilder();
                        sb.append(initials);
                        sb.append(com.arcsoft.util.SpellUtils.getFirstSpell(letter).toLowerCase());
                        initials = sb.toString();
                    }
                    // A match on any of the three forms is enough; for query "ab", a name whose
                    // joined first spellings contain "ab" is kept even if the name does not.
                    if (name.contains(query) || initials.contains(query) || fullSpell.contains(query)) {
                        values.add(contactItem);
                    }
                }
                filterResults.values = values;
                filterResults.count = values.size();
            }
        }
        return filterResults;
    }
    
    protected void publishResults(final CharSequence charSequence, final FilterResults filterResults)
    {
        // filtered is swapped before notifying so the adapter's count and rows read the new
        // matches.
        adapter.filtered = (ArrayList<ContactItem>)filterResults.values;
        adapter.notifyDataSetChanged();
        adapter.dialog.updateVisibility(filterResults.count);
    }
    
    final AddressListAdapter adapter;
    private final Object lock;
}
