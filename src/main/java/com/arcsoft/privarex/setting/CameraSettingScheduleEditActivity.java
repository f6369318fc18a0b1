/*
 * Lets the user edit one schedule entry and return it to the caller. onCreate takes the entry from
 * the intent, or builds a default one, and maps its repeat bitmask onto seven day checkboxes. It
 * wires the two time rows through bindTime, and each time change updates the shared schedule field
 * and its label before markAllDay re-checks the tick. Save folds the checkboxes back into the
 * bitmask and returns the entry with RESULT_OK. Back finishes without setting a result, so the
 * caller sees a cancel.
 */
package com.arcsoft.privarex.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.cmcc.hemuyi.R;

import java.util.Locale;

/**
 * Edits one schedule entry (from, to, repeat days; "All day" sets 00:00 to 00:00) and returns it as
 * "com.cmcc.hemuyi.ScheduleInfo"; a new entry starts enabled, all day, every day.
 */
public class CameraSettingScheduleEditActivity extends BaseActivity2 {
	/**
	 * Index i stands for repeat bit 1 << i, both when loading and when saving. Reordering this
	 * array changes which day each bit means.
	 */
	private static final int[] DAY_IDS = { R.id.cb_al_schedule_edit_sun, R.id.cb_al_schedule_edit_mon,
			R.id.cb_al_schedule_edit_tue, R.id.cb_al_schedule_edit_wed, R.id.cb_al_schedule_edit_thu,
			R.id.cb_al_schedule_edit_fri, R.id.cb_al_schedule_edit_sat };
	private ScheduleInfo schedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.al_activity_time_schedule_edit);
		schedule = getIntent().getParcelableExtra("com.cmcc.hemuyi.ScheduleInfo");
		if (schedule == null) {
			schedule = new ScheduleInfo();
			schedule.setStatus(true);
			schedule.setStartTime("00:00");
			schedule.setEndTime("00:00");
			// 0x7f sets bits 0 to 6, one for each entry of DAY_IDS, so every day starts ticked.
			schedule.setRepeat(0x7f);
		}
		for (int day = 0; day < 7; day++)
			((CheckBox) findViewById(DAY_IDS[day])).setChecked((schedule.getRepeat() & (1 << day)) != 0);
		bindTime(R.id.ll_al_schedule_edit_turn_off_at, R.id.tv_al_schedule_edit_turn_off_time, true);
		bindTime(R.id.ll_al_schedule_edit_turn_on_at, R.id.tv_al_schedule_edit_turn_on_time, false);
		findViewById(R.id.ll_al_schedule_edit_turn_on_allday).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule.setStartTime("00:00");
				schedule.setEndTime("00:00");
				((TextView) findViewById(R.id.tv_al_schedule_edit_turn_off_time)).setText("00:00");
				((TextView) findViewById(R.id.tv_al_schedule_edit_turn_on_time)).setText("00:00");
				markAllDay();
			}
		});
		// Runs once after the labels are set, so the tick matches the loaded entry before any
		// click.
		markAllDay();
		findViewById(R.id.tv_al_time_schedule_edit_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_al_time_schedule_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mask is rebuilt from the boxes rather than kept in step with each tap, so
				// only the state at save time counts; with no box ticked the mask is 0.
				int repeat = 0;
				for (int day = 0; day < 7; day++)
					if (((CheckBox) findViewById(DAY_IDS[day])).isChecked()) repeat |= 1 << day;
				schedule.setRepeat(repeat);
				setResult(RESULT_OK, new Intent().putExtra("com.cmcc.hemuyi.ScheduleInfo", schedule));
				finish();
			}
		});
	}

	/** The "All day" row is ticked while the entry spans the whole day. */
	private void markAllDay() {
		findViewById(R.id.iv_al_schedule_edit_all_day_check).setVisibility(schedule.isMidnightRange(this, null) ? View.VISIBLE : View.GONE);
	}

	/** The row opens a time picker for the start (off at) or end (on at) time shown in the label. */
	private void bindTime(int rowId, int labelId, final boolean start) {
		final TextView label = (TextView) findViewById(labelId);
		label.setText(start ? schedule.getStartTime() : schedule.getEndTime());
		findViewById(rowId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeds the picker from the text the label shows: the hour comes from before the
				// ':' and the minute from after it.
				String[] time = label.getText().toString().split(":");
				new TimePickerDialog(CameraSettingScheduleEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Locale.US keeps ASCII digits, and %02d pads both parts; for example 7
						// and 5 become "07:05", which the split above can parse again.
						String text = String.format(Locale.US, "%02d:%02d", hour, minute);
						if (start) schedule.setStartTime(text);
						else schedule.setEndTime(text);
						label.setText(text);
						markAllDay();
					}
				}, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
			}
		});
	}
}
