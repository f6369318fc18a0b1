/*
 * Fills one schedule row's views from a ScheduleInfo: switch state, start and end times, repeat
 * days, and the enabled state of the content block. The adapter first sets the schedule and each
 * view, then calls the fill methods, each of which skips a view that was not set. setStartTime
 * also reads the stored schedule, so setSchedule must come before it.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.cmcc.hemuyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class ScheduleItemBinder {
	final CameraSettingScheduleActivity activity;
	private ScheduleInfo schedule;
	private SettingsSwitch switchView;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private TextView startTimeView;
	private TextView repeatView;
	private TextView endTimeView;
	private View contentView;

	ScheduleItemBinder(CameraSettingScheduleActivity activity) {
		this.activity = activity;
	}

	public void setSchedule(ScheduleInfo schedule) {
		this.schedule = schedule;
	}

	/**
	 * Null is accepted and turns later switch calls into no-ops.
	 */
	public void setSwitch(SettingsSwitch switchView) {
		this.switchView = switchView;
		if (this.switchView != null)
			this.switchView.setClickable(true);
	}

	public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	/**
	 * Detaching the listener around setChecked keeps a bound state from being taken as a user
	 * toggle, which would save the schedules again.
	 */
	public void setSwitchChecked(boolean checked) {
		if (switchView != null) {
			switchView.setOnCheckedChangeListener(null);
			switchView.setChecked(checked);
			switchView.setOnCheckedChangeListener(checkedListener);
		}
	}

	public void setStartTimeView(TextView startTimeView) {
		this.startTimeView = startTimeView;
	}

	public void setStartTime(String startTime) {
		if (startTimeView != null) {
			// An all-day schedule shows the all-day label instead of the given start time.
			if (schedule.isMidnightRange(activity.getApplicationContext(),
					activity.camera))
				startTimeView
						.setText(activity.getString(R.string.setting_schedule_allday));
			else
				startTimeView.setText(startTime);
		}
	}

	public void setEndTime(String endTime) {
		if (endTimeView != null)
			endTimeView.setText(endTime);
	}

	public void setEndTimeView(TextView endTimeView) {
		this.endTimeView = endTimeView;
	}

	/**
	 * Uses the schedule passed in, not the stored one. Everyday and no-repeat each get a single
	 * label; otherwise short day names run from Sunday to Saturday, joined by single spaces. For
	 * example, Monday and Friday give two labels with one space between them.
	 */
	public void bindRepeat(ScheduleInfo schedule) {
		if (repeatView != null) {
			StringBuilder repeat = new StringBuilder();
			if (schedule.isEveryday()) {
				repeat.append(activity.getString(R.string.setting_schedule_repeat_everyday));
			} else if (schedule.isNoRepeat()) {
				repeat.append(activity.getString(R.string.setting_schedule_repeat_none));
			} else {
				if (schedule.isSunday())
					repeat.append(getDayLabel(0));
				if (schedule.isMonday()) {
					// The separator is added only when a label is already present, so the text
					// never starts with a space.
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(1));
				}
				if (schedule.isTuesday()) {
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(2));
				}
				if (schedule.isWednesday()) {
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(3));
				}
				if (schedule.isThursday()) {
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(4));
				}
				if (schedule.isFriday()) {
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(5));
				}
				if (schedule.isSaturday()) {
					if (repeat.length() > 0)
						repeat.append(" ");
					repeat.append(getDayLabel(6));
				}
			}

			repeatView.setText(repeat.toString());
		}
	}

	// Formats fixed UTC dates in early January 2014 whose weekday matches the index (0 = Sunday)
	private String getDayLabel(int dayOfWeek) {
		// Returns null for an index outside 0 to 6.
		String dayLabel = null;
		// Pattern "E" yields the short weekday name in the device's default locale; a new
		// formatter is built on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("E");
		// UTC makes each fixed instant fall on the same weekday whatever the device time zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		switch (dayOfWeek) {
		case 0:
			dayLabel = dateFormat.format(new Date(1388880000000L));
			break;
		case 1:
			dayLabel = dateFormat.format(new Date(1388966400000L));
			break;
		case 2:
			dayLabel = dateFormat.format(new Date(1389052800000L));
			break;
		case 3:
			dayLabel = dateFormat.format(new Date(1388534400000L));
			break;
		case 4:
			dayLabel = dateFormat.format(new Date(1388620800000L));
			break;
		case 5:
			dayLabel = dateFormat.format(new Date(1388707200000L));
			break;
		case 6:
			dayLabel = dateFormat.format(new Date(1388793600000L));
			break;
		}
		return dayLabel;
	}

	public void setRepeatView(TextView repeatView) {
		this.repeatView = repeatView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setEnabledState(boolean enabled) {
		// Called with the schedule's status, so a switched-off schedule shows a disabled content
		// block.
		if (contentView != null)
			contentView.setEnabled(enabled);
	}
}
