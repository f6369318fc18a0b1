/*
 * Backs a list of device name suggestions with a string array resource. The list methods read only
 * the filtered list, and the filter from getFilter rebuilds that list from the full array and
 * swaps it in.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

import java.util.ArrayList;

class DeviceNameAdapter extends BaseAdapter implements Filterable {

   final CameraSettingDeviceNameEditActivity activity;

   ArrayList<String> filtered; // filtered device name array

   final String[] candidates; // all device name array

   private DeviceNameFilter filter;

   final Object lock = new Object(); // held while filtering the candidates

   public DeviceNameAdapter(CameraSettingDeviceNameEditActivity activity, Context context) {
      this.activity = activity;
      candidates = context.getResources().getStringArray(R.array.setting_device_name_candidate);
      // Starts empty, so getCount is zero and no rows show until the filter publishes its first
      // result.
      filtered = new ArrayList<String>(candidates.length);
   }

   @Override
   public int getCount() {
      return this.filtered != null ? this.filtered.size() : 0;
   }

   @Override
   public Object getItem(int position) {
      // An out-of-range position gives an empty string instead of throwing.
      return this.filtered != null && position < this.filtered.size() ? this.filtered.get(position) : "";
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh row is inflated on every call, and the layout's root view is used directly as the
      // TextView.
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.camera_setting_device_name_list_item, null);
      ((TextView) convertView).setText(String.valueOf(getItem(position)));
      return convertView;
   }

   @Override
   public Filter getFilter() {
      // Created on first request and then reused, so every caller shares one filter.
      if (this.filter == null) {
         this.filter = new DeviceNameFilter(this);
      }
      return this.filter;
   }
}
