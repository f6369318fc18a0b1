/*
 * Lists the activity's time zones, each a HashMap with "name", "gmt" and "id" entries. The row
 * whose id equals activity.timezone, ignoring case, shows a check icon and the detail text colour.
 * Count and items are read live from activity.zoneList.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

import java.util.HashMap;

public class TimeZoneAdapter extends BaseAdapter{

	final SetTimeZoneActivity activity;
	public TimeZoneAdapter(SetTimeZoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.zoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.zoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View  view = null;
		Object  o = getItem(position);
		Logger.error(SetTimeZoneActivity.TAG, "getview position "+position+"  "+o);
		// A null entry returns a null view.
		if(o == null){
			view = null;
		}else{
			HashMap<String, String>  map = (HashMap<String, String>) o;
			// Recycled rows are reused, so the colour and icon are reset below before the
			// selection check.
			view = convertView; 
			if(view  == null){
				LayoutInflater inflater = activity.getLayoutInflater();
				view = (LinearLayout) inflater.inflate(R.layout.timezone_item, null);
			}

			
			String  name = map.get("name");
			String  gmt  = map.get("gmt");
			String  id   = map.get("id"); 
			
			TextView gmtView = (TextView) view.findViewById(R.id.gmt);
			// Resetting to the sub style here undoes any highlight left by a recycled row.
			gmtView.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_sub_style));
			
			
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			icon.setVisibility(View.GONE);
			
			// Only a non-empty activity.timezone can match; an empty one leaves every row
			// unmarked.
			if(!TextUtils.isEmpty(activity.timezone) && activity.timezone.equalsIgnoreCase(id)){
				gmtView.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_detail_style));
				icon.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) view.findViewById(R.id.name);
			tv.setText(name);
			gmtView.setText(gmt);
		}
		return view;
	}

}
