/*
 * Draws a month as a six-row, seven-column grid into an offscreen bitmap, then copies that bitmap
 * to the screen, marking today, the highlighted cell and each day that has recordings with a count
 * badge. Per-day counts come from RecordQuery.countByDate through a background task, or from
 * setEvents. They are keyed by the strings formatDate builds. A GestureDetector handles touch:
 * vertical flings ask the DateSelectListener to change month, and taps pick a cell and, if that
 * day has recordings, broadcast its group index. D-pad keys move the MonthGrid position and hand
 * adjacent-month dates to the OnDateChangeListener. Every state change sets dirty and calls
 * invalidate so that onDraw repaints the cache before copying it.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.arcsoft.privarex.calendar.CalendarUtils;
import com.arcsoft.privarex.calendar.DateFileCount;
import com.arcsoft.privarex.calendar.MonthGrid;
import com.arcsoft.privarex.calendar.OnDateChangeListener;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.helper.RecordQuery;

import java.util.HashMap;

public class CalendarView extends View {
	/**
	 * Zero means the static sizes below are still unscaled. The first constructor sets it and
	 * scales them in place, and every later instance shares the scaled values.
	 */
	private static float density = 0.0f;
	/**
	 * Pixel gaps between rows and between columns, used by layout, hit-testing and grid lines
	 * alike.
	 */
	static int topGap = 1;
	static int columnGap = 1;

	private static int dayTextSize = 20;
	private static int dayTextOffset = 7;
	private static float lunarTextSize = 14;
	private static int iconHeight = 22;
	private static int iconWidth = 22;
	private static int iconWidthSmall = 22;
	private static int iconWidthMedium = 30;
	private static int iconWidthLarge = 30;
	private static int iconOffsetY = 3;
	private static int extraOffset = 1;
	private static int iconScale = 1;



	private Bitmap cacheBitmap; // Cache of day labels, grids, and backgrounds
	private Canvas cacheCanvas;
	private int weekStart;
	private int backgroundColor;
	private int borderColor;
	private int otherMonthTextColor;
	private int textColor;
	private int todayTextColor;
	private int selectionColor;
	private int todayBgColor;
	private int selectedBgColor;
	private int eventBgColor;
	private int pressedBgColor;
	private int selectedEventColor;
	private Rect cellRect = new Rect(); // Cache for drawCell
	private Paint badgePaint = new Paint();
	boolean dirty = true; // For drawing cache
	private Rect bounds = new Rect();

	/**
	 * These three identify whose recordings countByDate counts in loadEvents.
	 */
	String userId = "";
	String deviceId = "";
	int channelIndex = -1;

	// Cell layout, computed in updateLayout
	int rowHeight;
	int columnWidth;
	int gridLeft;
	private Time today;
	private Time selectedTime;
	/**
	 * Julian day of the 1st of currentMonth, from which drawDays derives the top-left cell's day.
	 */
	private int firstJulianDay;
	/* package */ Time currentMonth;
	/* package */ MonthGrid monthCalendar;
	/* package */ Time tempTime;

	private GestureDetector gestureDetector;

	/* package */ Context context;

	/**
	 * Set by onDown and cleared by fling, scroll and long press. Taps and long presses act only
	 * while it is still set, so a tap ending a scroll is ignored.
	 */
	boolean touchDown;
	/**
	 * Receives month changes caused by D-pad movement.
	 */
	private OnDateChangeListener navigator;

	// Set while the event list is loading
	boolean loadingEvents = false;
	// Events of every day, keyed by formatted date
	HashMap<String, DateFileCount> events;
	// Loading status
	private boolean loading;
	// Bitmaps
	private Bitmap eventIconNormal;
	private Bitmap eventIconPressed;
	private Bitmap eventIcon2Normal;
	private Bitmap eventIcon2Pressed;;

	// Indicate the date is selected or not
	int selectedRow = -1;
	/**
	 * Both stay -1 until a touch first lands on a cell.
	 */
	int selectedColumn = -1;
	// Indicate if any date is pressed
	int selectionMode = 0;

	/**
	 * Receives fling month changes and event clicks, and supplies the week start for every
	 * MonthGrid built in initialize.
	 */
	DateSelectListener listener;

	/**
	 * The listener must be non-null, because initialize calls its getFirstDayOfWeek.
	 */
	public CalendarView(Context context, OnDateChangeListener navigator, String userId, String deviceId,
						int channelIndex, DateSelectListener listener) {
		super(context);
		// Scaling runs once per process. For example, density 2 turns dayTextSize 20 into 40 and
		// minFlingDistance 50 into 100.
		if (density == 0.0f) {
			density = getContext().getResources().getDisplayMetrics().density;
			int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
			if(widthPixels == 720|| widthPixels == 540 || widthPixels ==1080){
				iconOffsetY = 12;
				iconScale = 8;
			}else{
				iconOffsetY = 6;
				iconScale = 2;
			}
			// On screens that are not large, this overrides the width-based choice with the small
			// offset and drops extraOffset.
			if(!DeviceUtils.isLargeScreen(context)){
				iconOffsetY = 6;
				extraOffset = 0;
				iconScale = 2;
			}
			// Each product is truncated by the int cast. At density 1.5, iconHeight 22 becomes 33
			// and columnGap 1 stays 1.
			if (density != 1) {
				topGap = (int) (topGap * density);
				columnGap = (int) (columnGap * density);
				dayTextSize = (int) (dayTextSize * density);
				dayTextOffset = (int) (dayTextOffset * density);
				minFlingDistance = (int) (minFlingDistance * density);
				lunarTextSize = (lunarTextSize * density);
				iconHeight = (int) (iconHeight * density);
				iconWidth = (int) (iconWidth * density);
				iconWidthSmall = (int) (iconWidthSmall * density);
				iconWidthMedium = (int) (iconWidthMedium * density);
				iconWidthLarge = (int) (iconWidthLarge * density);
				iconOffsetY = (int) (iconOffsetY * density);
				extraOffset = (int) (extraOffset * density);
				iconScale = (int) (iconScale * density);
				
			}
		}
		this.userId = userId;
		this.deviceId = deviceId;
		this.channelIndex = channelIndex;
		this.listener = listener;

		selectedTime = new Time("");
		tempTime = new Time("");
		// Each cast fails with ClassCastException unless the drawable is a BitmapDrawable.
		eventIconNormal = ((BitmapDrawable) getResources().getDrawable(com.cmcc.hemuyi.R.drawable.ico_calendar_events_n)).getBitmap();
		eventIconPressed = ((BitmapDrawable) getResources().getDrawable(com.cmcc.hemuyi.R.drawable.ico_calendar_events_p)).getBitmap();
		eventIcon2Normal = ((BitmapDrawable) getResources().getDrawable(com.cmcc.hemuyi.R.drawable.ico_calendar_events2_n)).getBitmap();
		eventIcon2Pressed = ((BitmapDrawable) getResources().getDrawable(com.cmcc.hemuyi.R.drawable.ico_calendar_events2_p)).getBitmap();
		this.navigator = navigator;
		// Called last, because initialize reads listener and the time objects set above.
		initialize(context, "");
	}

	private void initialize(Context context, String timeZone) {
		setFocusable(true);
		setClickable(true);
		
		this.context = context;
		currentMonth = new Time(timeZone);
		long millis = System.currentTimeMillis();
		currentMonth.set(millis);
		// monthDay is set to 1 before normalizing, so firstJulianDay is the first of the month.
		// normalize(true) returns the millis that getJulianDay reads together with gmtoff.
		currentMonth.monthDay = 1;
		firstJulianDay = Time.getJulianDay(currentMonth.normalize(true), currentMonth.gmtoff);
		// Only the weekend colour checks in drawCell read this.
		weekStart = CalendarUtils.firstDayOffset();
		monthCalendar = new MonthGrid(currentMonth.year, currentMonth.month, currentMonth.monthDay, listener.getFirstDayOfWeek());
		today = new Time(timeZone);
		today.set(System.currentTimeMillis());

		// Overlay colours are translucent (alpha 40 or 102) over the white cell fill. eventBgColor
		// has alpha 0, so non-highlighted event days get no tint.
		backgroundColor = Color.argb(255, 255, 255, 255);
		borderColor = Color.argb(255, 162, 178, 197);
		otherMonthTextColor = Color.argb(255, 188, 188, 188);
		textColor = Color.argb(255, 0, 0, 0);
		todayTextColor = Color.argb(255, 255, 67, 0);
		selectionColor = Color.argb(40, 90, 108, 126);
		todayBgColor = Color.argb(40, 0, 0, 0);
		selectedBgColor = Color.argb(102, 0, 0, 0);
		eventBgColor = Color.argb(0, 0, 0, 0);
		pressedBgColor = Color.argb(102, 0, 0, 0);


		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean ret = false;
				touchDown = false;
				selectionMode = 0;
				int dX = Math.abs((int)e2.getX() - (int)e1.getX());
				int dY = Math.abs((int)e2.getY() - (int)e1.getY());
				if (dY >= minFlingDistance && dY >= dX) {
					// tempTime is a scratch object shared with onKeyDown, so later gestures and
					// keys overwrite the Time the listener receives.
					Time goTo = tempTime;
					goTo.set(currentMonth);

					if (e2.getY() - e1.getY() < 0) {
						// Jump to the next month
						goTo.month++;
					} else {
						// Jump to the previous month
						goTo.month--;
					}
					// normalize rolls month 12 into January of the next year and month -1 into
					// December of the previous year.
					goTo.normalize(true);
					// These branches pin the date to January 1900 or December 2100 and report
					// changeMonth false. The last branch reports true.
					if(goTo.year <=1900 && goTo.month <0){// Year must >= 1900
						goTo.year = 1900;
						goTo.month = 0;
						goTo.normalize(true);
						listener.onDateSelected(goTo, false);
					}else if(goTo.year >=2100 && goTo.month >11){// Year must <= 2100
						goTo.year = 2100;
						goTo.month = 11;
						goTo.normalize(true);
						listener.onDateSelected(goTo, false);
					}else{
						// Normalize the month in the visual sense
						if (goTo.month > 11) {
							goTo.month = 0;
							goTo.year++;
						}
						if (goTo.month < 0) {
							goTo.month = 11;
							goTo.year--;
						}

						listener.onDateSelected(goTo, true);
					}
					// Returning true makes onTouchEvent consume the fling instead of passing it to
					// View.
					ret = true;
				}
				return ret;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				touchDown = true;
				return true;
			}

			// Records the touched cell first, because onDayClicked reads selectedRow and
			// selectedColumn.
			private void selectDayAt(MotionEvent event) {
				pressDayAt(event);
				if (context != null) {
					onDayClicked(context);
				}
			}

			// Divides by the row pitch (topGap + rowHeight) and the column pitch (columnGap +
			// columnWidth). For example, with topGap 2, rowHeight 100 and y 250, (250-2)/102 gives
			// row 2.
			private void pressDayAt(MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int row = (y - topGap) / (topGap + rowHeight);
				int col = (x - gridLeft) / (columnGap + columnWidth);

				// Touches in the leftover pixels below the last row or right of the last column
				// map to the edge cell.
				row = row > 5 ? 5 : row;
				col = col > 6 ? 6 : col;

				selectedRow = row;
				selectedColumn = col;
				// drawCell's isAt test reads this position to decide which cell is highlighted.
				monthCalendar.setPosition(row, col);
			}

			@Override
			public void onShowPress(MotionEvent e) {
				pressDayAt(e);
				// Only highlights the pressed cell; the click itself is handled on tap up.
				selectionMode = 1;
				dirty = true;
				invalidate();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Acts only if no scroll or fling has cleared touchDown since onDown.
				if (touchDown) {
					touchDown = false;
					selectionMode = 3;
					dirty = true;
					invalidate();
					performLongClick();
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				touchDown = false;
				// Repaints only when a highlight is showing, to drop it.
				if (selectionMode != 0) {
					selectionMode = 0;
					dirty = true;
					invalidate();
				}
				// Consume scrolling without acting on it
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (touchDown) {
					selectDayAt(e);
					dirty = true;
					invalidate();
					touchDown = false;
				}

				return true;
			}
		});
	}

	/**
	 * Does nothing until recordings are loaded, and ignores cells from the neighbouring months. A
	 * matching day switches to mode 2, broadcasts its group index and notifies the listener.
	 */
	private void onDayClicked(Context context) {
		if (events != null && events.size() > 0
				&& monthCalendar.isWithinCurrentMonth(selectedRow, selectedColumn)) {
			// We should use the date selected by user to do this because the
			// selected day may be not the today
			int date = monthCalendar.getDayAt(selectedRow, selectedColumn);
			// currentMonth.month is zero-based, so one is added to match the keys that formatDate
			// builds.
			String aDate = formatDate(currentMonth.year, currentMonth.month + 1, date);
			DateFileCount sve = events.get(aDate);
			if (sve != null) {
				selectionMode = 2;
				Intent i = new Intent("com.cmcc.hemuyi.videodatechange");
				i.putExtra("com.cmcc.hemuyi.grouppos", sve.getIndex());
				context.sendBroadcast(i);

				listener.onEventClick();

			}
		}
	}

	/**
	 * The loadingEvents guard makes a second call a no-op while a query is pending. fetchEvents
	 * runs in doInBackground, and onPostExecute stores the map, repaints and clears the flag.
	 */
	void loadEvents() {
		if (!loadingEvents) {
			final CalendarView calendarView = this;
			new BaseAsyncTask() {
				@Override
				protected void onPreExecute() {
					calendarView.loadingEvents = true;
				}

				protected HashMap<String, DateFileCount> fetchEvents(Void... params) {
					return RecordQuery.countByDate(calendarView.context, calendarView.userId, calendarView.channelIndex, calendarView.deviceId);
				}

				protected void onEventsLoaded(HashMap<String, DateFileCount> result) {
					calendarView.events = result;
					calendarView.dirty = true;
					calendarView.invalidate();
					calendarView.loadingEvents = false;
				}

				@Override
				protected void onPostExecute(Object result) {
					// A null result leaves events null, and drawCell then draws no badges.
					onEventsLoaded((HashMap<String, DateFileCount>) result);
				}

				@Override
				protected Object doInBackground(final Object[] params) {
					return fetchEvents((Void[]) params);
				}
			}.execute(new Void[0]);
		}
	}

	/**
	 * Same effect as a finished load, without running the query.
	 */
	void setEvents(HashMap<String, DateFileCount> events) {
		this.events = events;
		dirty = true;
		invalidate();
	}

	void showLoading() {
		loading = true;
	}

	void hideLoading() {
		loading = false;
		dirty = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		updateLayout(w, h);
		dirty = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// onDraw allocates a new cache bitmap through updateLayout if the view is drawn again.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		cacheCanvas = null;
		dirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (dirty) {
			// cacheCanvas is null before the first sizing and after detaching, and updateLayout
			// recreates it.
			if (cacheCanvas == null) {
				updateLayout(getWidth(), getHeight());
			}
			if (cacheCanvas != null) {
				Canvas canvas1 = cacheCanvas;
				canvas1.drawColor(0, PorterDuff.Mode.CLEAR);
				drawDays(canvas1);
				dirty = false;
			}
		}
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, bounds, bounds, null);
		}
	}

	/**
	 * Walks all 42 cells row by row from the top-left day, which is firstJulianDay minus the
	 * column of the 1st. If the 1st sits in column 3, the first cell is three days earlier.
	 */
	private void drawDays(Canvas canvas1) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		Paint paint = new Paint();

		Rect rect = cellRect;
		final int firstJulDay = firstJulianDay;
		final MonthGrid monthCal = monthCalendar;
		int line = monthCal.getColumnOf(1);
		int firstDay = firstJulDay - line;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				drawCell(firstDay, 0, i, j, canvas1, paint, rect, landscape);
				firstDay++;
			}
		}
		// Lines are drawn after the cells so the cell fills cannot cover them.
		drawGridLines(canvas1, paint);
	}

	/**
	 * Base value 50, scaled by density on first construction and compared with vertical travel in
	 * onFling.
	 */
	static int minFlingDistance = 50;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Draws a full-width horizontal line one pixel above each row and a vertical line one pixel
	 * left of columns 1 through 6. No outer side borders are drawn.
	 */
	private void drawGridLines(Canvas canvas1, Paint paint) {
		paint.setColor(borderColor);
		paint.setAntiAlias(false);

		final int width = getMeasuredWidth(), height = getMeasuredHeight();
		int rowHeight = this.rowHeight, colWidth = this.columnWidth;
		final int gridLeft = this.gridLeft;
		for (int i = 0; i < 6; i++) {
			int y = (topGap + rowHeight) * i + topGap;
			canvas1.drawLine(0, y - 1, width, y - 1, paint);
		}
		for (int i = 1; i < 7; i++) {
			int x = (columnGap + colWidth) * i + gridLeft;
			canvas1.drawLine(x - 1, topGap, x - 1, height, paint);
		}
	}

	/**
	 * Computes the cell rectangle from row i and column j, picks a fill by month membership,
	 * highlight, today and recordings, then centres the day number. r is the shared cellRect and
	 * is changed in place throughout.
	 */
	private void drawCell(int day, int day2, int i, int j, Canvas canvas1, Paint paint, Rect r, boolean instance) {
		boolean drawRect = false;
		if (selectionMode != 0) {
			drawRect = monthCalendar.isAt(i, j);
		}
		boolean isWithinMonth = monthCalendar.isWithinCurrentMonth(i, j);
		int date = monthCalendar.getDayAt(i, j);
		boolean isToday = (date == today.monthDay) && monthCalendar.getYear() == today.year
				&& monthCalendar.getMonth() == today.month;

		int y = (topGap + rowHeight) * i + topGap;
		int x = gridLeft + (columnGap + columnWidth) * j;
		r.left = x;
		r.top = y;
		r.right = r.left + columnWidth;
		r.bottom = r.top + rowHeight;
		// Edge columns are stretched over the gridLeft padding, and the last row runs to the
		// view's bottom so rounding leaves no gap.
		if (j == 0) {
			r.left = -1;
		} else if (j == 6) {
			r.right += gridLeft;
		}
		if (i == 5) {
			r.bottom = getMeasuredHeight();
		}

		// Cells from the neighbouring months get only the plain fill, grown one pixel upward and,
		// outside column 0, one pixel leftward.
		if (!isWithinMonth) {
			r.top--;
			if (j != 0) {
				r.left--;
			}
			Paint p = paint;
			p.setStyle(Style.FILL);
			p.setColor(backgroundColor);
			canvas1.drawRect(r, p);
		} else if (drawRect) {
			paint.setStyle(Style.FILL);
			paint.setColor(backgroundColor);
			canvas1.drawRect(r, paint);

			if (events != null && events.size() > 0) {
				String aDate = formatDate(currentMonth.year, currentMonth.month + 1, date);
				DateFileCount sve = events.get(aDate);

				if (sve != null) {
					if (isToday) {
						paint.setStyle(Style.FILL);
						paint.setColor(selectedBgColor);
						// Each overlay grows r by one pixel right and down. In the plain branch,
						// today plus recordings grows it twice, and the day-number centring uses
						// the grown width.
						r.right++;
						r.bottom++;
						canvas1.drawRect(r, paint);
					} else {
						paint.setStyle(Style.FILL);
						paint.setColor(pressedBgColor);
						r.right++;
						r.bottom++;
						canvas1.drawRect(r, paint);
					}
					// Passing true selects the pressed icon set for the highlighted cell.
					drawEventBadge(sve.getCount(), r, canvas1, j, true);
				} else {
					if (isToday) {
						paint.setStyle(Style.FILL);
						paint.setColor(todayBgColor);
						r.right++;
						r.bottom++;
						canvas1.drawRect(r, paint);
					}
				}
			} else {
				if (isToday) {
					paint.setStyle(Style.FILL);
					paint.setColor(todayBgColor);
					r.right++;
					r.bottom++;
					canvas1.drawRect(r, paint);
				}
			}
		} else {
			// Draw a rectangle with background
			paint.setStyle(Style.FILL);
			paint.setColor(backgroundColor);
			canvas1.drawRect(r, paint);

			if (isToday) {
				paint.setStyle(Style.FILL);
				paint.setColor(selectionColor);
				r.right++;
				r.bottom++;
				canvas1.drawRect(r, paint);
			}

			// This branch handles a non-highlighted day that has recordings and draws its badge
			// with the normal icons.
			if (events != null && events.size() > 0) {
				String aDate = formatDate(currentMonth.year, currentMonth.month + 1, date);
				DateFileCount sve = events.get(aDate);
				if (sve != null) {
					if (isToday) {
						paint.setStyle(Style.FILL);
						paint.setColor(selectedEventColor);
						r.right++;
						r.bottom++;
						canvas1.drawRect(r, paint); // selected
					} else {
						paint.setStyle(Style.FILL);
						paint.setColor(eventBgColor);
						r.right++;
						r.bottom++;
						canvas1.drawRect(r, paint);
					}
					drawEventBadge(sve.getCount(), r, canvas1, j, false);
				}
			}

		}

		// Draw date text
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		paint.setTypeface(null);
		paint.setTextSize(dayTextSize);
		// Other-month days are grey and today uses todayTextColor. Every remaining branch uses
		// textColor.
		if (!isWithinMonth) {
			paint.setColor(otherMonthTextColor);
		} else if (isToday) {
			paint.setColor(todayTextColor);
		} else if (CalendarUtils.isWeekendStart(j, weekStart)) {
			paint.setColor(textColor);
		} else if (CalendarUtils.isWeekendEnd(j, weekStart)) {
			paint.setColor(textColor);
		} else {
			paint.setColor(textColor);
		}

		paint.setTextAlign(Align.CENTER);
		paint.setFakeBoldText(true);
		// The baseline sits dayTextSize + dayTextOffset below the cell top.
		int halfRectWidth = (r.right - r.left) / 2;
		x = r.left + halfRectWidth;
		y = r.top + dayTextSize + dayTextOffset;
		canvas1.drawText(String.valueOf(monthCalendar.getDayAt(i, j)), x, y, paint);
	}

	/**
	 * The digit count picks the icon: under 10 uses iconWidth, under 100 iconWidthSmall, under
	 * 1000 iconWidthMedium and beyond that iconWidthLarge. The last two use the second icon set.
	 * With r.top 100, rowHeight 80, iconHeight 22 and iconOffsetY 6, the icon top is 146 and the
	 * count baseline 163.
	 */
	private void drawEventBadge(int count, Rect r, Canvas canvas, int y, boolean p) {
		Paint paint = badgePaint;
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		paint.setTypeface(null);

		paint.setColor(Color.WHITE);

		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(lunarTextSize);
		int x;
		int y2 = r.right - 10;
		int y3 = r.top + 20;

		if (count < 10) {
			Bitmap icon1 = p ? eventIconPressed : eventIconNormal;
			Bitmap icon = Bitmap.createScaledBitmap(icon1, iconWidth, iconHeight, true);
			// The icon is centred on columnWidth rather than on r's width, and placed iconOffsetY
			// below the cell's middle.
			canvas.drawBitmap(icon, r.left + columnWidth / 2 - iconWidth / 2, r.top + rowHeight / 2 + iconOffsetY,null);

			x = r.left + columnWidth / 2;
		} else if (count < 100) {
			Bitmap icon1 = p ? eventIconPressed : eventIconNormal;
			Bitmap icon = Bitmap.createScaledBitmap(icon1, iconWidthSmall, iconHeight, true);
			canvas.drawBitmap(icon, r.left + columnWidth / 2 - iconWidthSmall / 2, r.top + rowHeight / 2 + iconOffsetY,null);

			x = r.left + columnWidth / 2;
		} else if (count < 1000) {
			Bitmap icon1 = p ? eventIcon2Pressed : eventIcon2Normal;
			Bitmap icon = Bitmap.createScaledBitmap(icon1, iconWidthMedium, iconHeight, true);
			canvas.drawBitmap(icon, r.left + columnWidth / 2 - iconWidthMedium / 2, r.top + rowHeight / 2 + iconOffsetY,null);
			x = r.left + columnWidth / 2;
		} else {
			Bitmap icon1 = p ? eventIcon2Pressed : eventIcon2Normal;
			Bitmap icon = Bitmap.createScaledBitmap(icon1, iconWidthLarge, iconHeight, true);
			canvas.drawBitmap(icon, r.left + columnWidth / 2 - iconWidthLarge / 2, r.top + rowHeight / 2 + iconOffsetY,null);
			x = r.left + columnWidth / 2;
		}

		y3 = r.top + rowHeight / 2 + iconHeight / 2 + iconOffsetY * 2;
		canvas.drawText(String.valueOf(count), x, y3, paint);
	}

	/**
	 * Zero-pads month and day to two digits, and month is one-based. formatDate(year, 3, 5) yields
	 * the year followed by "/03/05". Lookups succeed only if the query's keys use this same form.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(year).append("/");
		if (month < 10) {
			sBuilder.append("0").append(month).append("/");
		} else {
			sBuilder.append(month).append("/");
		}
		if (day < 10) {
			sBuilder.append("0").append(day);
		} else {
			sBuilder.append(day);
		}
		return sBuilder.toString();
	}

	/**
	 * Copies time into selectedTime and currentMonth rather than keeping the caller's object, and
	 * rebuilds the grid with the existing week start.
	 */
	void setSelectedTime(Time time) {
		selectedTime.set(time);
		currentMonth.set(time); // to display the same month
		currentMonth.monthDay = 1;
		firstJulianDay = Time.getJulianDay(currentMonth.normalize(true), currentMonth.gmtoff);
		monthCalendar = new MonthGrid(time.year, time.month, time.monthDay, monthCalendar.getWeekStartDay());
		dirty = true;
		invalidate();
	}

	/**
	 * Returns the live object, so a caller that changes it changes the month without updating
	 * firstJulianDay.
	 */
	Time getTime() {
		return currentMonth;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * With h 600 and topGap 2, rowHeight is (600-12)/6 = 98. With w 700 and columnGap 1,
	 * columnWidth is 694/7 = 99 and gridLeft is (700-600-99)/2 = 0. The bitmap is reallocated only
	 * when missing, recycled or resized, and only at a positive size.
	 */
	private void updateLayout(int w, int h) {

		rowHeight = (int) (0.5 + (h - (topGap * 6)) / 6);
		columnWidth = (int) (0.5 + (w - (columnGap * 6)) / 7);
		gridLeft = (w - (columnWidth + columnGap) * 6 - columnWidth) / 2;
		if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getHeight() != h
				|| cacheBitmap.getWidth() != w) {
			if (w > 0 && h > 0) {
				if (cacheBitmap != null) {
					// The old bitmap is recycled before replacement so its pixels are released
					// immediately.
					cacheBitmap.recycle();
				}
				cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				cacheCanvas = new Canvas(cacheBitmap);
			}
		}
		bounds.top = 0;
		bounds.bottom = h;
		bounds.left = 0;
		bounds.right = w;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		long duration = event.getEventTime() - event.getDownTime();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (selectionMode != 0) {
				if (selectionMode == 1) {
					selectionMode = 2;
					dirty = true;
					invalidate();
				} else if (duration >= ViewConfiguration.getLongPressTimeout()) {
					selectionMode = 3;
					dirty = true;
					invalidate();
					performLongClick();
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		Time date = null;

		if (selectionMode == 0) {
			// Display the selection box as soon as possible
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				selectionMode = 2;
				dirty = true;
				invalidate();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				selectionMode = 1;
				dirty = true;
				invalidate();
				return true;
			}
		}

		// Any key reaching this point forces mode 2, including keys the switch ignores, which then
		// return false.
		selectionMode = 2;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (monthCalendar.movePreviousWeek()) {
				date = tempTime;
				date.set(currentMonth);
				// month can reach -1 or 12 here, and normalize below rolls it into the adjacent
				// year.
				date.month--;
				date.monthDay = monthCalendar.getDay();
				monthCalendar.moveNextWeek();
			}
			processed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (monthCalendar.moveNextWeek()) {
				date = tempTime;
				date.set(currentMonth);
				date.month++;
				date.monthDay = monthCalendar.getDay();
				monthCalendar.movePreviousWeek();
			}
			processed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (monthCalendar.movePreviousDay()) {
				date = tempTime;
				date.set(currentMonth);
				date.month--;
				date.monthDay = monthCalendar.getDay();
				monthCalendar.moveNextDay();
			}
			processed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (monthCalendar.moveNextDay()) {
				date = tempTime;
				date.set(currentMonth);
				date.month++;
				date.monthDay = monthCalendar.getDay();
				monthCalendar.movePreviousDay();
			}
			processed = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
			// Enter is consumed without moving or repainting.
			return true;
		}

		if (date != null) {
			date.normalize(true);
			navigator.onDateChanged(date, true);
		} else if (processed) {
			dirty = true;
			invalidate();
		}

		return processed;
	}
}
