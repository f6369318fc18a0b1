/*
 * Lists time zones under one header row and filters them through TimezoneFilter. The full sorted
 * list is loaded once in the constructor, either US zones or all zones depending on
 * AppConfig.isUsVersion. Shown rows come from filtered, which stays null until the filter first
 * publishes, so the list is empty until then. Row 0 is a header label and rows 1 to n map to
 * filtered entries; the row whose name equals the activity's timezoneName shows an icon.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.cmcc.hemuyi.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

class TimezoneAdapter extends BaseAdapter implements Filterable{

	final CameraSettingTimezoneEditActivity activity;
	final List<HashMap<String, Object>> timezones;
	List<HashMap<String, Object>> filtered;
	private TimezoneFilter filter;
    /**
     * Shared with TimezoneFilter, which holds this lock while reading timezones.
     */
    final Object lock = new Object();
	
	public TimezoneAdapter(CameraSettingTimezoneEditActivity activity, Context itemContext) {
		this.activity = activity;
		if (AppConfig.isUsVersion)
			timezones = TimeZoneUtils2.getSortedUsZones(activity, false);
		else
			timezones = TimeZoneUtils2.getSortedZones(activity, false);
	}

	@Override
	public int getCount() {
		// Adds one row for the header; for example, 5 matches give 6 rows.
		return filtered != null ? filtered.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		int arrayLength = filtered != null ? filtered.size() : 0;
		// The first row is a header label
		if (position == 0) {
			return AppConfig.isUsVersion ? activity
					.getString(R.string.setting_united_states) : activity
					.getString(R.string.setting_worldwide);
		} else if (position <= arrayLength) {
			// Shifted by one for the header: row 1 is filtered index 0.
			return filtered.get(position - 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getTimezoneLabel(int position) {
		Object item = getItem(position);
		if (HashMap.class.isInstance(item)) {
			TimeZone timeZone = TimeZoneUtils2.toTimeZone(item);
			if (timeZone != null) {
				// The offset is taken at the current moment and printed in seconds; for example,
				// an offset of 28800000 ms prints as 28800. The header row, or an entry with no
				// TimeZone, gives an empty string.
				return timeZone.getID() + " " + TimeZoneUtils2.getGmtString(timeZone)
						+ " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
			}
		}
		return "";
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the String header is disabled, so it cannot be picked.
		return !String.class.isInstance(getItem(position));
	}

	@Override
	public View getView(int position, View result, ViewGroup parent) {
		Object item = getItem(position);
		
		// Past the last row there is no item, so no view is returned.
		if (item == null)
			return null;
		
		if (String.class.isInstance(item)) {
			String label = String.valueOf(item);
			// The header is built in code on each call, with left padding from resources and 8 px
			// on the other sides.
			result = new TextView(activity.getApplicationContext());
			((TextView) result).setText(label);
			result.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			result.setPadding(activity.getResources()
					.getDimensionPixelSize(
							R.dimen.timezone_item_padding_left),
							8, 8, 8);
			((TextView) result).setTextColor(activity.getResources().getColor(R.color.clr_camera_setting_subtitle));
		} else if (HashMap.class.isInstance(item)) {
			HashMap<String, Object> zone = (HashMap<String, Object>) item;
			result = LayoutInflater.from(activity).inflate(R.layout.camera_setting_timezone_list_item, null);
			
			// Values come from the map's name and gmt keys; a missing key shows as "null".
			String timezone = String.valueOf(zone.get("name"));
			String gmt = String.valueOf(zone.get("gmt"));
			
			((TextView) result.findViewById(R.id.timezone_item_tv_name)).setText(timezone);
			((TextView) result.findViewById(R.id.timezone_item_tv_gmt)).setText(gmt);
			ImageView icon = (ImageView) result.findViewById(R.id.icon);
			icon.setVisibility(View.GONE);
			// Only the current zone's row keeps the icon visible.
			if (activity.timezoneName != null
					&& activity.timezoneName.equals(timezone))
				icon.setVisibility(View.VISIBLE);
		}
		
		return result;
	}
	
	@Override
	public Filter getFilter() {
	    // Created once and reused, so its last query survives between calls.
	    if (filter == null) {
	        filter = new TimezoneFilter(this);
	    }
	    return filter;
	}
}
