/*
 * Shows a month calendar for one device, reading its source, device id, mode, start date and a
 * serialized list of date groups from the launching intent. A ViewSwitcher holds two MonthView
 * pages built by makeView, and onDateChanged prepares the hidden page for the new month, loads its
 * events and swaps it in. The previous and next buttons, the date picker behind the title and the
 * today button all move the shared selectedTime. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, refreshes the page when a video broadcast names this device, and
 * onResume pushes the date-count map built from dateList into the current page.
 */
package com.arcsoft.privarex.calendar;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.NoStopDatePickerDialog;
import com.arcsoft.entity.impl.DateGroupItem;
import com.cmcc.hemuyi.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthActivity extends BaseActivity2 implements
		Animation.AnimationListener, ViewSwitcher.ViewFactory,
		OnDateChangeListener {

	// 抽象对象层
	Time selectedTime;
	/**
	 * Calendar constant for the locale's first weekday (Calendar.SUNDAY is 1, Calendar.MONDAY is
	 * 2), read once in onCreate.
	 */
	private int firstDayOfWeek;

	// 页面底层ViewLayer
	ViewSwitcher switcher;
	private ProgressBar progressBar;
	private ImageButton beforeButton, afterButton;

	// 数据输入层Model
	private String source = "";
	private int mode;
	/**
	 * Compared with the device id extra of each broadcast, so only events for this device refresh
	 * the calendar.
	 */
	String macId = "";
	private String deviceName = "";
	/**
	 * Defaults to now and is overwritten by the intent extra. It seeds selectedTime in onCreate.
	 */
	private long fromDate = System.currentTimeMillis();
	// 原始数据层
	private List<DateGroupItem> dateList;

	private boolean loaded = false;
	
	/**
	 * Both actions are ignored unless the broadcast's device id equals macId. "videochanged"
	 * reloads the visible page in place, while "videocompleted" reruns onDateChanged without
	 * animation, which swaps in the other page for the same month.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.cmcc.hemuyi.videochanged")) {
            	String currentMacId = intent.getStringExtra("com.cmcc.hemuyi.devid");
            	if (macId.equals(currentMacId)) {
	            	MonthView view = (MonthView) switcher.getCurrentView();
					view.loadEvents();
		            view.requestFocus();
            	}
            } else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
            	// 刷新Month页面
            	String currentMacId = intent.getStringExtra("com.cmcc.hemuyi.devid");
            	if (macId.equals(currentMacId)) {
            		onDateChanged(selectedTime, false);
                }
            }
        }
    };
    
    /**
     * ViewSwitcher.setFactory calls this for each of its two pages, so source, macId, mode and
     * selectedTime must already be set when setFactory runs.
     */
    public View makeView() {
		MonthView view = new MonthView(this, this, source, macId, mode);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		view.setSelectedTime(selectedTime);
		return view;
	}

	/**
	 * Sets the title text to the month title from CalendarUtils.formatMonthTitle. The StringBuffer
	 * only wraps that string.
	 */
	public void showTitle(Time time) {
		TextView tv = (TextView) findViewById(R.id.title);
		StringBuffer changedStr = new StringBuffer(
				CalendarUtils.formatMonthTitle(this, time));
		tv.setText(changedStr.toString());
	}

	/**
	 * The before flag chooses between an animated and an instant swap. Months are compared as
	 * year*12+month: going from March 2024 (24290) to February 2024 (24289) slides down, and an
	 * equal or later month slides up.
	 */
	@Override
	public void onDateChanged(Time newTime, boolean before) {
		showTitle(newTime);
		MonthView numbers = (MonthView) (switcher.getCurrentView());
		Time cur = numbers.getTime();
		if (before == true) {
			final int oldMonth = cur.month;
			final int oldYear = cur.year;
			final int oldIndex = oldYear * 12 + oldMonth;
			final int newIndex = (newTime.year * 12 + newTime.month);
			if (newIndex < oldIndex) {
				switcher.setInAnimation(slideDownIn);
				switcher.setOutAnimation(slideDownOut);
			} else {
				switcher.setInAnimation(slideUpIn);
				switcher.setOutAnimation(slideUpOut);
			}
		} else {
			// 不使用动画 set| in ={null}, out = {null}
			switcher.setInAnimation(null);
			switcher.setOutAnimation(null);
		}
		// The hidden page takes the visible page's selection mode before showNext, so the mode
		// carries over across the swap.
		numbers = (MonthView) (switcher.getNextView());
		numbers.setSelectionMode(((MonthView) switcher.getCurrentView())
				.getSelectionMode());
		numbers.setSelectedTime(newTime);
		numbers.loadEvents();
		// Stays paused until onAnimationEnd resumes it. That callback comes only from the two
		// incoming animations, so only an animated swap pauses it.
		if (before) {
			numbers.pause();
		}
		switcher.showNext();
		numbers.requestFocus();
		// Callers usually pass selectedTime itself, so this mainly matters when a different Time
		// object is passed in.
		this.selectedTime = newTime;
	}

	public MonthActivity() {
	}

	public void showToday() {
		// Minutes and seconds are zeroed and normalized before use. Unlike onDateChanged, the
		// visible page is updated in place with no swap or animation.
		Time time = new Time();
		time.set(System.currentTimeMillis());
		time.minute = 0;
		time.second = 0;
		time.normalize(false);
		
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(CalendarUtils.formatMonthTitle(this, time));
		
		selectedTime = time;
		final MonthView numbers = (MonthView) switcher.getCurrentView();
		numbers.setSelectedTime(time);
		numbers.loadEvents();

	}

	// Returns the first day of the week taken from the default calendar.
	int getFirstDayOfWeek2() {
		return firstDayOfWeek;
	}

	// 更新ViewLayer
	void refreshCurrentView() {
		// Rebuilds the whole map from dateList on each call and hands it to the visible page only.
		MonthView view = (MonthView) switcher.getCurrentView();
		HashMap<String, DateFileCount> entryMap = buildDateMap();
		view.setEvents(entryMap);
	}

	// 生成存储数据源Model
	HashMap<String, DateFileCount> buildDateMap() {
		// Keys are the group names. If two groups share a name, the later one replaces the earlier
		// one, and index records the position in dateList. A null dateList gives an empty map.
		HashMap<String, DateFileCount> entryMap = new HashMap<String, DateFileCount>();
		if(null != dateList){
			DateFileCount entity;
			DateGroupItem singleModel;
			for (int i = 0; i < dateList.size(); i++) {
				entity = new DateFileCount();
				singleModel = dateList.get(i);
				entity.setIndex(i);
				entity.setDate(singleModel.getName());
				entity.setCount(singleModel.getCount());
				entryMap.put(singleModel.getName(), entity);
			}
		}
		return entryMap;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Only slideDownIn and slideUpIn carry this listener, so this runs once per animated swap and
	 * resumes the page that onDateChanged paused.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		MonthView view = (MonthView) switcher.getCurrentView();
		view.resume();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.page_calendar);
		overridePendingTransition(0, 0);
		
		Intent intent = getIntent();
		// A missing extra returns null and replaces the "" default, and a missing mode becomes -1.
		source = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
		macId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.macid");
		deviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.devicename");
		mode = intent.getIntExtra("com.cmcc.hemuyi.mode", -1);
		fromDate = intent.getLongExtra("com.cmcc.hemuyi.fromdate",
				System.currentTimeMillis());
		// Unchecked cast of the serialized extra. It stays null when the extra is absent, which
		// buildDateMap handles.
		dateList = (List<DateGroupItem>) intent.getSerializableExtra("com.cmcc.hemuyi.datelist");

		// normalize(true) ignores DST when filling in the derived fields.
		selectedTime = new Time();
		selectedTime.set(fromDate);
		selectedTime.normalize(true);
		firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
		
		// Calculate week names
		// Make changes to calendar to show Monday first if necessary.
		int index = firstDayOfWeek - 1 - 1;
		// index is firstDayOfWeek-2. For Monday first, index is 0, so column 0 gets (1+0)%7+1 = 2
		// (Monday) and column 6 gets (7+0)%7+1 = 1 (Sunday). For Sunday first, index is -1, so
		// column 0 gets 1 (Sunday) and column 6 gets 7 (Saturday).
		for (int i = 0; i < 7; i++) {
			String weekDayName = DateUtils.getDayOfWeekString(
					(weekDayValues[i] + index) % 7 + 1, DateUtils.LENGTH_MEDIUM);
			((TextView) findViewById(MonthActivity.dayViewIds[i]))
					.setText(weekDayName);
		}
		
		final TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(CalendarUtils.formatMonthTitle(this, selectedTime));
		
		progressBar = (ProgressBar) findViewById(R.id.progress_circular);

		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		// Creates both pages through makeView, so this must come after selectedTime is set above.
		switcher.setFactory(this);
		switcher.getCurrentView().requestFocus();
				
		beforeButton = (ImageButton) findViewById(R.id.before);
		beforeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// normalize rolls a negative month into the previous year, for example month -1 of
				// 2024 becomes December 2023, before the animated swap.
				selectedTime.month -= 1;
		        
		        selectedTime.normalize(true);
				if (selectedTime.year <= 1900
						&& selectedTime.month < 0) {
					selectedTime.year = 1900;
					selectedTime.month = 0;
					selectedTime.normalize(true);
					onDateChanged(selectedTime, false);
				} else if (selectedTime.year >= 2100
						&& selectedTime.month > 11) {
					selectedTime.year = 2100;
					selectedTime.month = 11;
					selectedTime.normalize(true);
					onDateChanged(selectedTime, false);
				} else {
					if (selectedTime.month > 11) {
						selectedTime.month = 0;
						selectedTime.year += 1;
					}
					if (selectedTime.month < 0) {
						selectedTime.month = 11;
						selectedTime.year -= 1;
					}
					onDateChanged(selectedTime, true);
				}
			}
		});

		afterButton = (ImageButton) findViewById(R.id.after);
		afterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// normalize rolls month 12 into January of the next year before the animated swap.
				selectedTime.month += 1;
				selectedTime.normalize(true);
				if (selectedTime.year <= 1900
						&& selectedTime.month < 0) {
					selectedTime.year = 1900;
					selectedTime.month = 0;
					selectedTime.normalize(true);
					onDateChanged(selectedTime, false);
				} else if (selectedTime.year >= 2100
						&& selectedTime.month > 11) {
					selectedTime.year = 2100;
					selectedTime.month = 11;
					selectedTime.normalize(true);
					onDateChanged(selectedTime, false);
				} else {
					if (selectedTime.month > 11) {
						selectedTime.month = 0;
						selectedTime.year += 1;
					}
					if (selectedTime.month < 0) {
						selectedTime.month = 11;
						selectedTime.year -= 1;
					}
					onDateChanged(selectedTime, true);
				}
			}
		});

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on selectedTime. Time and DatePicker both count months from 0,
				// so the picked month passes to set unchanged. Years outside 1900–2100 are
				// ignored, and the same month causes no swap.
				final NoStopDatePickerDialog dialog = new NoStopDatePickerDialog(
						MonthActivity.this, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker picker, int year,
									int month, int day) {
								if (year >= 1900 && year <= 2100) {
									if (selectedTime.year != year
											|| selectedTime.month != month) {
										selectedTime.set(day, month, year);
										selectedTime.normalize(true);
										onDateChanged(selectedTime, true);
									}
									DeviceUtils.hideInputMethod(MonthActivity.this, picker);
								}
							}
						}, selectedTime.year, selectedTime.month,
						selectedTime.monthDay);
				// Hides the soft keyboard before cancelling, using the view that currently has
				// focus in the dialog.
				dialog.setButton2(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface view, int which) {
				    	DeviceUtils.hideInputMethod(MonthActivity.this, dialog.getCurrentFocus());
				        view.cancel();
				    }
				});
				dialog.show();
			}
		});
		
		findViewById(R.id.calendar_tv_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		findViewById(R.id.calendar_tv_today).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showToday();
					}
				});
		
		// The four slides are used by onDateChanged, whose direction test picks the down pair for
		// an earlier month and the up pair otherwise.
		slideDownIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
		slideUpIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		slideUpOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_out);
		slideDownIn.setAnimationListener(this);
		slideUpIn.setAnimationListener(this);
		
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.videochanged");
        filter.addAction("com.cmcc.hemuyi.videocompleted");
        registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, which is how the first page receives its date counts.
		refreshCurrentView();
	}
	
	@Override
    protected void onDestroy() {
    	unregisterReceiver(receiver);
    	super.onDestroy();
    }

	/**
	 * The seven weekday header TextViews, in column order.
	 */
	private static final int[] dayViewIds = { R.id.day0, R.id.day1, R.id.day2,
			R.id.day3, R.id.day4, R.id.day5, R.id.day6 };

	/**
	 * Column positions 1 to 7 that the onCreate loop turns into Calendar weekday numbers.
	 */
	private static final int[] weekDayValues = { 1, 2, 3, 4, 5, 6, 7 };

	private Animation slideUpIn;
	private Animation slideUpOut;
	private Animation slideDownIn;
	private Animation slideDownOut;
}
