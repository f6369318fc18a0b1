/*
 * Supplies a list view with three fixed notification-time labels, read from string resources when
 * the adapter is built, each drawn as a checkable text row.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cmcc.hemuyi.R;

class NotificationTimeAdapter extends BaseAdapter {
	final CameraSettingNotificationActivity activity;
	public final String[] timeLabels;
	
	NotificationTimeAdapter(CameraSettingNotificationActivity activity) {
		this.activity = activity;
		timeLabels = new String[] {
				activity.getString(R.string.notification_summary_time1),
				activity.getString(R.string.notification_summary_time2),
				activity.getString(R.string.notification_summary_time3)
		};
	}

	@Override
	public int getCount() {
		return timeLabels.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the row index itself, boxed, so callers read the choice as a position rather
		// than as a label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View result, ViewGroup parent) {
		// A new row is inflated on every call from the video quality list item layout, and the
		// passed-in view is not reused.
		result = LayoutInflater.from(activity)
				.inflate(R.layout.camera_setting_video_quality_list_item,
						null);
		CheckedTextView label = (CheckedTextView) result.findViewById(R.id.video_quality_tv_title);
		label.setText(timeLabels[position]);
		return result;
	}
}
