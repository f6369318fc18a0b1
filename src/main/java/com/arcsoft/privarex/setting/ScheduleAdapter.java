/*
 * Shows the host activity's schedule list, building one row per ScheduleInfo and handing the row's
 * views to a ScheduleItemBinder kept as the view's tag. The list is read live from
 * activity.scheduleList, so the row count follows whatever that list holds. Flipping a row's
 * switch does not edit the shown list; instead it saves, through the activity, a copied list with
 * that one status changed.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

class ScheduleAdapter extends BaseAdapter {
	final CameraSettingScheduleActivity activity;

	ScheduleAdapter(CameraSettingScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getSchedule(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not reached in that case.
		return activity.scheduleList != null ? activity.scheduleList.size()
				: 0;
	}

	public ScheduleInfo getSchedule(int position) {
		return activity.scheduleList != null ? activity.scheduleList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returns null when the stored entry is null.
		ScheduleInfo schedule = activity.scheduleList.get(position);

		if (schedule == null)
			return null;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.camera_setting_schedule_list_item, null);

		// The listener does nothing; registering it makes the title bar clickable, so taps on it
		// are handled here and ignored.
		view.findViewById(R.id.schedule_item_rl_title_bar)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				});

		TextView titleView = (TextView) view
				.findViewById(R.id.schedule_item_tv_title);

		// Titles are numbered from 1; for example, position 2 shows as schedule 3.
		titleView.setText(String.format(
				activity.getString(R.string.setting_schedule_title),
				position + 1));

		ScheduleItemBinder holder = new ScheduleItemBinder(activity);
		holder.setSchedule(schedule);
		holder.setSwitch((SettingsSwitch) view
				.findViewById(R.id.schedule_item_ss_switcher));
		// The listener must be set before setSwitchChecked, which detaches it during the
		// programmatic change and then reattaches it.
		holder.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Work on copies so the shown list stays unchanged until saved
				ArrayList<ScheduleInfo> updatedSchedules = new ArrayList<ScheduleInfo>(
						activity.scheduleList.size());
				for (ScheduleInfo scheduleInfo : activity.scheduleList) {
					updatedSchedules.add(scheduleInfo.copy());
				}

				// The copies keep list order, so position picks the same schedule the row shows.
				ScheduleInfo updatedSchedule = updatedSchedules.get(position);
				updatedSchedule.setStatus(isChecked);

				activity.saveSchedules(updatedSchedules);
			}
		});
		holder.setStartTimeView((TextView) view
				.findViewById(R.id.schedule_item_tv_turn_off_time));
		holder.setEndTimeView((TextView) view
				.findViewById(R.id.schedule_item_tv_turn_on_time));
		holder.setRepeatView((TextView) view
				.findViewById(R.id.schedule_item_tv_repeat));
		holder.setContentView(view.findViewById(R.id.schedule_tl_content));

		view.setTag(holder);

		// Done after all views are set so that the binder can fill them.
		holder.setSwitchChecked(schedule.isStatus());

		holder.setStartTime(schedule.formatStartTime(
				activity.getApplicationContext(), activity.camera,
				activity.dateFormat));
		holder.setEndTime(schedule.formatEndTime(activity.getApplicationContext(),
				activity.camera, activity.dateFormat));

		holder.bindRepeat(schedule);
		holder.setEnabledState(schedule.isStatus());
		// For a midnight range the start field shows the all-day label, so the end row is hidden.
		if (schedule.isMidnightRange(activity.getApplicationContext(),
				activity.camera)) {
			view.findViewById(R.id.schedule_item_tr_turn_on_row).setVisibility(
					View.GONE);
		}

		return view;
	}

}
