/*
 * Runs a screen that edits one of two things passed in by Intent extras: a daily start/end time
 * span, or a seven-day repeat mask. initData reads the extras into the mutable TimeSchedule and
 * WeekDay holders. initViews shows only the section for the requested mode and wires time-picker
 * dialogs and day checkboxes that write straight into those holders. The save button checks the
 * edited values, packs them into result extras under the same keys that were read, and finishes
 * with RESULT_OK.
 */
package com.cmcc.hemuyi.andlink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.arcsoft.privarex.utils.CommonUtils;
import com.arcsoft.privarex.widget.NoStopTimePickerDialog;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeScheduleEditActivity extends Activity {

	/**
	 * Values for the REQUEST_CODE extra; any value other than REQUEST_SCHEDULE_TIME opens the
	 * day-repeat editor.
	 */
	public final static int REQUEST_SCHEDULE_TIME = 1;
	public final static int REQUEST_SCHEDULE_DAY = 2;
	public final static String REQUEST_CODE = "request_code";
	/**
	 * These keys name both the incoming extras and the extras of the returned result, so a caller
	 * reads the answer under the key it sent.
	 */
	public final static String STRATEGY_START_TIME = "strategy_start_time";
	public final static String STRATEGY_END_TIME = "strategy_end_time";
	public final static String STRATEGY_WEEK_DAY = "strategy_week_day";

	private TimeZone timeZone = TimeZone.getDefault();
	private DateFormat dateFormat;
	private View llWorkTime;
	private View llScheduleDay;
	private CheckBox cb_sun, cb_mon, cb_tue, cb_wed, cb_thu, cb_fri, cb_sat;
	TextView tv_turn_on_at, tv_turn_off_at;
	View ll_all_day;

	/**
	 * Edited in place by the picker listeners and read back on save; initData must run before
	 * initViews because the views read these fields at once.
	 */
	TimeSchedule startTime;
	TimeSchedule endTime;
	/**
	 * One 0/1 flag per day, kept in sync with the checkboxes by mOnCheckedChangeListener.
	 */
	WeekDay weekDay;

	/**
	 * Chooses which section is shown and what the save button returns.
	 */
	boolean isRequestTime = false;
	NoStopTimePickerDialog timePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CommonUtils.isPortraitDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.al_activity_time_schedule_edit);
		dateFormat = CommonUtils.getTimeFormat(this);
		initData();
		initViews();
	}

	private void initData() {
		// A missing extra defaults to REQUEST_SCHEDULE_TIME, so a bare Intent opens the time
		// editor.
		int requestCode = getIntent().getIntExtra(REQUEST_CODE,
				REQUEST_SCHEDULE_TIME);
		if (requestCode == REQUEST_SCHEDULE_TIME) {
			isRequestTime = true;
		} else {
			isRequestTime = false;
		}
		String time_start = getIntent().getStringExtra(STRATEGY_START_TIME);
		String time_end = getIntent().getStringExtra(STRATEGY_END_TIME);
		String workDay = getIntent().getStringExtra(STRATEGY_WEEK_DAY);

		// An empty or missing span falls back to the whole day, 00:00 to 23:59.
		if (TextUtils.isEmpty(time_start)) {
			time_start = "00:00";
		}
		if (TextUtils.isEmpty(time_end)) {
			time_end = "23:59";
		}
		startTime = TimeSchedule.parse(time_start);
		endTime = TimeSchedule.parse(time_end);
		// A missing mask falls back to all seven days set.
		if (TextUtils.isEmpty(workDay)) {
			workDay = "1111111";
		}
		weekDay = WeekDay.parseWeekDay(workDay);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_al_time_schedule_edit_back);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llWorkTime = findViewById(R.id.ll_al_strategy_work_time);
		llScheduleDay = findViewById(R.id.ll_al_strategy_schedule_day_repeat);

		// Both sections start hidden so only the one for the current mode becomes visible.
		llWorkTime.setVisibility(View.GONE);
		llScheduleDay.setVisibility(View.GONE);
		if (isRequestTime) {
			title.setText(R.string.al_strategy_work_time_span);
			llWorkTime.setVisibility(View.VISIBLE);
		} else {
			title.setText(R.string.al_strategy_execution_schedule);
			llScheduleDay.setVisibility(View.VISIBLE);
		}

		tv_turn_off_at = (TextView) findViewById(R.id.tv_al_schedule_edit_turn_off_time);
		tv_turn_off_at.setText(TimeSchedule.toFormatString(endTime));

		tv_turn_on_at = (TextView) findViewById(R.id.tv_al_schedule_edit_turn_on_time);
		tv_turn_on_at.setText(TimeSchedule.toFormatString(startTime));

		cb_sun = (CheckBox) findViewById(R.id.cb_al_schedule_edit_sun);
		cb_sun.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// The index is the Calendar constant minus one, so Sunday is 0 and Saturday is 6, matching
		// trans2SystemDayOfWeekString's cases.
		cb_sun.setText(trans2SystemDayOfWeekString(Calendar.SUNDAY - 1));

		cb_mon = (CheckBox) findViewById(R.id.cb_al_schedule_edit_mon);
		cb_mon.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_mon.setText(trans2SystemDayOfWeekString(Calendar.MONDAY - 1));

		cb_tue = (CheckBox) findViewById(R.id.cb_al_schedule_edit_tue);
		cb_tue.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_tue.setText(trans2SystemDayOfWeekString(Calendar.TUESDAY - 1));

		cb_wed = (CheckBox) findViewById(R.id.cb_al_schedule_edit_wed);
		cb_wed.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_wed.setText(trans2SystemDayOfWeekString(Calendar.WEDNESDAY - 1));

		cb_thu = (CheckBox) findViewById(R.id.cb_al_schedule_edit_thu);
		cb_thu.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_thu.setText(trans2SystemDayOfWeekString(Calendar.THURSDAY - 1));

		cb_fri = (CheckBox) findViewById(R.id.cb_al_schedule_edit_fri);
		cb_fri.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_fri.setText(trans2SystemDayOfWeekString(Calendar.FRIDAY - 1));

		cb_sat = (CheckBox) findViewById(R.id.cb_al_schedule_edit_sat);
		cb_sat.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_sat.setText(trans2SystemDayOfWeekString(Calendar.SATURDAY - 1));

		// 保存btn
		findViewById(R.id.tv_al_time_schedule_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						if (isRequestTime) {
							String front = "00:00";
							String back = "23:59";
							// The all-day state lives only in ll_all_day's selected flag; when it
							// is set, the edited times are ignored and the full 00:00 to 23:59
							// span is returned.
							if (!ll_all_day.isSelected()) {
								// Both times become minutes since midnight to compare them: 08:30
								// gives 510 and 22:00 gives 1320, which passes. A start of 23:00
								// (1380) against an end of 01:00 (60) fails, shows a toast and
								// returns without finishing, so the user stays on the screen.
								// Equal times are accepted.
								int iEnd = endTime.hour * 60 + endTime.minute;
								int iStart = startTime.hour * 60
										+ startTime.minute;
								if (iStart > iEnd) {
									Toast.makeText(TimeScheduleEditActivity.this, R.string.al_strategy_schedule_time_invalid, Toast.LENGTH_SHORT).show();
									return;
								}
								front = TimeSchedule.toFormatString(startTime);
								back = TimeSchedule.toFormatString(endTime);
							}
							it.putExtra(STRATEGY_START_TIME, front);
							it.putExtra(STRATEGY_END_TIME, back);
						} else {
							// In day mode the mask is returned as a seven-character string in
							// Sunday-to-Saturday order.
							it.putExtra(STRATEGY_WEEK_DAY,
									WeekDay.toFormatString(weekDay));
						}
						setResult(Activity.RESULT_OK, it);
						finish();
					}
				});

		// 关闭时间
		findViewById(R.id.ll_al_schedule_edit_turn_off_at).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Below SDK 11 the dialog is built without a theme argument; both branches
						// set the same listener and start from the current endTime.
						if(CommonUtils.getSdkVersion() < 11)
						{
							timePickerDialog = 
									new NoStopTimePickerDialog(
										TimeScheduleEditActivity.this, 
										new TimePickerDialog.OnTimeSetListener() {
											@Override
											public void onTimeSet(TimePicker view,
													int hourOfDay, int minute) {
												// The picked values go straight into the shared
												// endTime holder, and the label is refreshed from
												// it.
												endTime.hour = hourOfDay;
												endTime.minute = minute;
												tv_turn_off_at
														.setText(TimeSchedule.toFormatString(endTime));
												CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, view);
											}
										}, 
										endTime.hour,
										endTime.minute, true);
						}else
						{
							timePickerDialog = 
									new NoStopTimePickerDialog(
											TimeScheduleEditActivity.this, 
											AlertDialog.THEME_HOLO_LIGHT,
											new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(TimePicker view,
														int hourOfDay, int minute) {
													endTime.hour = hourOfDay;
													endTime.minute = minute;
													tv_turn_off_at
															.setText(TimeSchedule.toFormatString(endTime));
													CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, view);
												}
											}, 
											endTime.hour,
											endTime.minute, true);
						}
						// The default buttons are replaced to set their labels; the positive
						// button passes the press on to the dialog's own onClick handler.
						timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.done), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the field rather than a local, so it uses whichever dialog
								// was created last; the field is reassigned on every tap.
								timePickerDialog.onClick(dialog, which);
								
							}
						});
						timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE , getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, tv_turn_on_at);
								// Cancelling leaves endTime unchanged, since it is only written
								// from onTimeSet.
								dialog.cancel();
							}
						});
						timePickerDialog.setTitle(R.string.setting_schedule_turn_off_at);
						timePickerDialog.show();
					}
				});

		// 开启时间
		findViewById(R.id.ll_al_schedule_edit_turn_on_at).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same construction as the turn-off picker, but it reads and writes
						// startTime and tv_turn_on_at.
						if(CommonUtils.getSdkVersion() < 11)
						{
							timePickerDialog = 
									new NoStopTimePickerDialog(TimeScheduleEditActivity.this, 
											new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(TimePicker view,
														int hourOfDay, int minute) {
													startTime.hour = hourOfDay;
													startTime.minute = minute;
													tv_turn_on_at
															.setText(TimeSchedule.toFormatString(startTime));
													CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, view);
												}
											}, startTime.hour, startTime.minute,
											true);
						}else
						{
							timePickerDialog = 
									new NoStopTimePickerDialog(TimeScheduleEditActivity.this, 
											AlertDialog.THEME_HOLO_LIGHT,
											new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(TimePicker view,
														int hourOfDay, int minute) {
													startTime.hour = hourOfDay;
													startTime.minute = minute;
													tv_turn_on_at
															.setText(TimeSchedule.toFormatString(startTime));
													CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, view);
												}
											}, startTime.hour, startTime.minute,
											true);
						}
						timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.done), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								timePickerDialog.onClick(dialog, which);
								
							}
						});
						timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE , getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtils.hideSoftKeyboard(TimeScheduleEditActivity.this, tv_turn_on_at);
								dialog.cancel();
							}
						});
						timePickerDialog.setTitle(R.string.setting_schedule_turn_on_at);
						timePickerDialog.show();
					}
				});

		// Check-mark image that is shown only while all-day is selected.
		final View view = findViewById(R.id.iv_al_schedule_edit_all_day_check);
		ll_all_day = findViewById(R.id.ll_al_schedule_edit_turn_on_allday);
		ll_all_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping toggles all-day; while it is on, both time rows are disabled so the
				// times cannot be changed.
				if (!ll_all_day.isSelected()) {
					ll_all_day.setSelected(true);
					view.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_al_schedule_edit_turn_off_at)
							.setEnabled(false);
					findViewById(R.id.ll_al_schedule_edit_turn_on_at)
							.setEnabled(false);
				} else {
					ll_all_day.setSelected(false);
					view.setVisibility(View.GONE);
					findViewById(R.id.ll_al_schedule_edit_turn_off_at)
							.setEnabled(true);
					findViewById(R.id.ll_al_schedule_edit_turn_on_at)
							.setEnabled(true);
				}
			}
		});
		// The listener is already attached here, so each setChecked also runs it and writes the
		// same value back into weekDay.
		cb_sun.setChecked(weekDay.Sunday == 1);
		cb_mon.setChecked(weekDay.Monday == 1);
		cb_tue.setChecked(weekDay.Tuesday == 1);
		cb_wed.setChecked(weekDay.Wednesday == 1);
		cb_thu.setChecked(weekDay.Thursday == 1);
		cb_fri.setChecked(weekDay.Friday == 1);
		cb_sat.setChecked(weekDay.Saturday == 1);
	}

	/**
	 * Returns the short localized day name for index 0 to 6 by formatting a fixed instant with
	 * pattern "E" in UTC. Fixing the zone keeps each instant on the same calendar day whatever the
	 * device zone is. Any other index returns null.
	 */
	private String trans2SystemDayOfWeekString(int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String strDay;
		switch (day) {
		case 0:
			strDay = sdf.format(new Date(1388880000000L));
			break;
		case 1:
			strDay = sdf.format(new Date(1388966400000L));
			break;
		case 2:
			strDay = sdf.format(new Date(1389052800000L));
			break;
		case 3:
			strDay = sdf.format(new Date(1388534400000L));
			break;
		case 4:
			strDay = sdf.format(new Date(1388620800000L));
			break;
		case 5:
			strDay = sdf.format(new Date(1388707200000L));
			break;
		case 6:
			strDay = sdf.format(new Date(1388793600000L));
			break;
		default:
			strDay = null;
			break;
		}
		return strDay;
	}

	/**
	 * Maps each checkbox id to its WeekDay field and stores 1 when checked and 0 when unchecked;
	 * ids of other views are ignored.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			if (isChecked) {
				switch (id) {
				case R.id.cb_al_schedule_edit_sun:
					weekDay.Sunday = 1;
					break;
				case R.id.cb_al_schedule_edit_mon:
					weekDay.Monday = 1;
					break;
				case R.id.cb_al_schedule_edit_tue:
					weekDay.Tuesday = 1;
					break;
				case R.id.cb_al_schedule_edit_wed:
					weekDay.Wednesday = 1;
					break;
				case R.id.cb_al_schedule_edit_thu:
					weekDay.Thursday = 1;
					break;
				case R.id.cb_al_schedule_edit_fri:
					weekDay.Friday = 1;
					break;
				case R.id.cb_al_schedule_edit_sat:
					weekDay.Saturday = 1;
					break;
				}
			} else {
				switch (id) {
				case R.id.cb_al_schedule_edit_sun:
					weekDay.Sunday = 0;
					break;
				case R.id.cb_al_schedule_edit_mon:
					weekDay.Monday = 0;
					break;
				case R.id.cb_al_schedule_edit_tue:
					weekDay.Tuesday = 0;
					break;
				case R.id.cb_al_schedule_edit_wed:
					weekDay.Wednesday = 0;
					break;
				case R.id.cb_al_schedule_edit_thu:
					weekDay.Thursday = 0;
					break;
				case R.id.cb_al_schedule_edit_fri:
					weekDay.Friday = 0;
					break;
				case R.id.cb_al_schedule_edit_sat:
					weekDay.Saturday = 0;
					break;
				}
			}
		}
	};

	/**
	 * Mutable hour/minute pair that is parsed from and formatted to "HH:mm"-style text.
	 */
	static class TimeSchedule {
		public int hour;
		public int minute;

		public static TimeSchedule parse(String time) {
			// Takes the first two-digit pair around a colon, with spaces allowed: " 07 : 45" gives
			// hour 7 and minute 45. Single-digit text such as "8:05" does not match and leaves
			// both at 0. Values are not range-checked, so "99:99" gives 99 and 99.
			Matcher m = Pattern.compile("(\\d{2})\\s*:\\s*(\\d{2})").matcher(
					time);
			TimeSchedule schedule = new TimeSchedule();
			if (m.find()) {
				String h = m.group(1);
				String mi = m.group(2);
				// When find succeeds both groups hold exactly two digits, so these checks always
				// pass.
				if (!TextUtils.isEmpty(h)) {
					schedule.hour = Integer.valueOf(h);
				}
				if (!TextUtils.isEmpty(mi)) {
					schedule.minute = Integer.valueOf(mi);
				}
			}
			return schedule;
		}

		public static String toFormatString(TimeSchedule time) {
			// Zero-pads both parts: hour 7 and minute 5 give "07:05".
			return String.format("%02d:%02d", time.hour, time.minute);
		}
	}

	/**
	 * Seven 0/1 flags, one per day, with Sunday first to match the string order used by
	 * parseWeekDay and toFormatString.
	 */
	static class WeekDay {
		public int Sunday;
		public int Monday;
		public int Tuesday;
		public int Wednesday;
		public int Thursday;
		public int Friday;
		public int Saturday;

		public static WeekDay parseWeekDay(String day) {
			WeekDay weekDay = new WeekDay();
			// A string that is not exactly seven characters long leaves every day at 0. Otherwise
			// position i sets day i, where only '1' means set and any other character clears it:
			// "1000001" sets only Sunday and Saturday.
			if (!TextUtils.isEmpty(day) && day.length() == 7) {
				for (int i = 0; i < 7; i++) {
					if (day.charAt(i) == '1') {
						switch (i) {
						case 0:
							weekDay.Sunday = 1;
							break;
						case 1:
							weekDay.Monday = 1;
							break;
						case 2:
							weekDay.Tuesday = 1;
							break;
						case 3:
							weekDay.Wednesday = 1;
							break;
						case 4:
							weekDay.Thursday = 1;
							break;
						case 5:
							weekDay.Friday = 1;
							break;
						case 6:
							weekDay.Saturday = 1;
							break;
						}
					} else {
						switch (i) {
						case 0:
							weekDay.Sunday = 0;
							break;
						case 1:
							weekDay.Monday = 0;
							break;
						case 2:
							weekDay.Tuesday = 0;
							break;
						case 3:
							weekDay.Wednesday = 0;
							break;
						case 4:
							weekDay.Thursday = 0;
							break;
						case 5:
							weekDay.Friday = 0;
							break;
						case 6:
							weekDay.Saturday = 0;
							break;
						}
					}
				}
			}
			return weekDay;
		}

		public static String toFormatString(WeekDay weekDay) {
			// The leading "" makes the + chain build a string instead of adding the ints, so
			// Sunday 1, Monday to Friday 0 and Saturday 1 give "1000001", not 2.
			return weekDay.Sunday + "" + weekDay.Monday + weekDay.Tuesday
					+ weekDay.Wednesday + weekDay.Thursday + weekDay.Friday
					+ weekDay.Saturday;
		}
	}
}
