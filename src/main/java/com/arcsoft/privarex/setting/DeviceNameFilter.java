/*
 * Matches the adapter's candidate names against the typed text on Android's filter worker thread,
 * then hands the matching list back to the adapter on the UI thread.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;

class DeviceNameFilter extends Filter {

   final DeviceNameAdapter adapter;

   DeviceNameFilter(DeviceNameAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new FilterResults();

      // An empty or null constraint yields a fresh copy of every candidate.
      if (TextUtils.isEmpty(prefix)) {
         synchronized (this.adapter.lock) {

            ArrayList<String> list = new ArrayList<String>(Arrays.asList(this.adapter.candidates));
            results.values = list;
            results.count = list.size();
         }
      } else {

         synchronized (this.adapter.lock) {
            ArrayList<String> result = new ArrayList<String>(this.adapter.candidates.length);
            for (String name : this.adapter.candidates) {
               // A case-insensitive substring test, not a prefix test: the constraint "ro" keeps a
               // name like "Living Room", because "living room" contains "ro".
               if (name.toLowerCase().contains(prefix.toString().toLowerCase())) {
                  result.add(name);
               }
            }

            results.values = result;
            results.count = result.size();
         }
      }
      return results;
   }

   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
      this.adapter.filtered = (ArrayList<String>) results.values;
      // An empty result invalidates the data set instead of reporting a change.
      if (results.count > 0) {
         this.adapter.notifyDataSetChanged();
      } else {
         this.adapter.notifyDataSetInvalidated();
      }
   }
}
