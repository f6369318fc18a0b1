/*
 * Filters the adapter's time zone list by a text query on a worker thread and hands the result
 * back to the adapter. performFiltering wraps either the full list or the matching entries in a
 * one-element list; publishResults unwraps it into the adapter's filtered field and refreshes the
 * list. A query equal to the previous one, ignoring case, produces no result and leaves the
 * adapter as it was.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class TimezoneFilter extends Filter {

	final TimezoneAdapter owner;
	private String lastQuery = null;
	
	TimezoneFilter(TimezoneAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
	    FilterResults results = null;

	    if (String.valueOf(constraint).equalsIgnoreCase(lastQuery)) {
	    	// publishResults treats null as no change. On the first call lastQuery is null, so no
	    	// query matches it.
	    	return null;
	    }

	    // A null constraint is stored as the text "null".
	    lastQuery = String.valueOf(constraint);

	    // The matching list is wrapped in a one-element list
	    results = new FilterResults();
	    if (TextUtils.isEmpty(constraint)) {
	        synchronized (owner.lock) {
		    	List<List<HashMap<String, Object>>> lists = new ArrayList<List<HashMap<String, Object>>>(1);
		    	lists.add(owner.timezones);
		        results.values = lists;
		        // count is the wrapper's size, 1, not the number of matches.
		        results.count = lists.size();
	        }
	    } else {
	        synchronized (owner.lock) {
		    	List<List<HashMap<String, Object>>> lists = new ArrayList<List<HashMap<String, Object>>>(1);
		    	lists.add(filterTimezones(owner.timezones, lastQuery));
		        results.values = lists;
		        results.count = lists.size();
	        }
	    }

	    return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
	    if (results != null) {
	    	// Replaces the adapter's list reference; the zone maps themselves are shared, not
	    	// copied.
	    	owner.filtered = ((List<List<HashMap<String, Object>>>) results.values).get(0);
	        if (results.count > 0) {
	        	owner.notifyDataSetChanged();
	        } else {
	        	owner.notifyDataSetInvalidated();
	        }
		}
	}
	
	private List<HashMap<String, Object>> filterTimezones(List<HashMap<String, Object>> timezones, String filter) {
		if (timezones == null)
			return null;
		// The else-if chain below adds each zone at most once, even when several fields match. For
		// example, query "Tok" keeps a zone whose name contains "tok" in any letter case.
		List<HashMap<String, Object>> filtered = new ArrayList<HashMap<String,Object>>(timezones.size());
		for (HashMap<String, Object> timezone:timezones) {
			if (String.valueOf(timezone.get("name")).toLowerCase().contains(filter.toLowerCase())) {
				filtered.add(timezone);
			} else if (String.valueOf(timezone.get("gmt")).toLowerCase().contains(filter.toLowerCase())) {
				filtered.add(timezone);
			} else if (String.valueOf(timezone.get("offset")).toLowerCase().contains(filter.toLowerCase())) {
				filtered.add(timezone);
			} 
		}
		return filtered;
	}

}
