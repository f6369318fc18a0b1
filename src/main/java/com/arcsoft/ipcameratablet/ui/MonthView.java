/*
 * Draws a six-by-seven month calendar into an offscreen bitmap and copies it to the screen,
 * marking today, the touched cell and days that have events in a map keyed by formatted dates. Any
 * change to selection, events or month sets mDirty and calls invalidate; onDraw repaints the
 * buffer only while mDirty is set. Taps and presses go through a GestureDetector that maps touch
 * points to grid cells, broadcasts the event group of a tapped day and turns vertical flings into
 * month changes through MonthNavigator. D-pad keys move the MonthGrid cursor, and a move out of
 * the month is handed to MonthCallback. Events are fetched on a background task through
 * EventLoader and applied on the UI thread.
 */
package com.arcsoft.ipcameratablet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.arcsoft.privarex.calendar.CalendarEvent;
import com.arcsoft.privarex.calendar.CalendarUtils;
import com.arcsoft.privarex.calendar.MonthCallback;
import com.arcsoft.privarex.calendar.MonthGrid;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.arcsoft.privarex.utils.SystemUtils;
import com.arcsoft.homelink.data.EventLoader;
import com.cmcc.hemuyi.R;

import java.util.HashMap;

public class MonthView extends View{
	
	private final static int ROW_NUM = 6;
	
	private final static int COLUMN_NUM = 7;
	
	/**
	 * Selection states: NONE means no cell is highlighted; DOWN is set by a show-press or a first
	 * D-pad centre press; LONG_SELECT by key navigation or by opening a day's events; LONG_PRESS
	 * by a touch long press or a long D-pad centre hold.
	 */
	private final static int SELECTION_MODE_NONE = 0;
	
	private final static int SELECTION_MODE_DOWN = 1;
	
	private final static int SELECTION_MODE_LONG_PRESS = 3;
	
	private final static int SELECTION_MODE_LONG_SELECT = 2;
	
	/**
	 * Static and shared by every instance; a nonzero value means the static sizes below have
	 * already been scaled for this display.
	 */
	private static float density = 0;
	
	private static int rowLineWidth = 1;
	
	private static int columnLineWidth = 1;
	
	private static int dayTextSize = 20;
	
	private static int dayTextBaseline = 7;
	
	private static float eventTextSize = 14;
	
	private static int eventIconHeight = 22;
	
	private static int smallIconWidth = 22;
	
	private static int mediumIconWidth = 22;
	
	private static int largeIconWidth = 30;
	
	private static int extraLargeIconWidth = 30;
	
	private static int iconTopOffset = 3;
	
	private static int eventBadgePadding = 1;
	
	private static int eventBadgeMargin = 1;
	
	private static int flingThreshold = 50;
	
	private Rect mCell = new Rect();
	
	private Paint mEventPaint = new Paint();
	
	/**
	 * True while the buffer no longer matches the view state; onDraw clears it only after a
	 * successful repaint.
	 */
	private boolean mDirty = true;
	
	private boolean mSuspended;
	
	/**
	 * Offscreen copy of the whole grid; it is recreated in updateLayout when the view size changes
	 * and released on detach.
	 */
	private Bitmap mBuffer;
	
	private Canvas mBufferCanvas;
	
	private Rect mBounds = new Rect();
	
	private int mBackgroundColor;
	
	private int mGridLineColor;
	
	private int mTextColor;
	
	private int mTodayTextColor;
	
	private int mTodayBackgroundColor;
	
	private int mTodayHighlightColor;
	
	private int mTodayEventFillColor;
	
	private int mTodayEventBackgroundColor;
	
	private int mTransparentColor;
	
	private int mOtherMonthTextColor;
	
	private int mColumnWidth;
	
	private int mRowHeight;
	
	/**
	 * Horizontal margin that centres the seven columns when the width does not divide evenly; see
	 * updateLayout.
	 */
	private int mGridLeft;
	
	private GestureDetector mGestureDetector;
	
	private boolean mPressed;
	
	private MonthGrid mMonthGrid;
	
	private Time mDisplayTime;
	
	/**
	 * Julian day of the first of the shown month, recomputed whenever mDisplayTime moves.
	 */
	private int mFirstJulianDay;
	
	private int mWeekStartDay;
	
	private Time mTodayTime;
	
	private Context mContext;
	
	private HashMap<String, CalendarEvent> mEvents;
	
	private String mAccountId = "";
	
	private String mServerToken = "";
	
	private int mDeviceIndex = -1;
	
	/**
	 * Both stay -1 until a touch first picks a cell.
	 */
	private int mSelectedColumn = -1;
	
	private int mSelectedRow = -1;
	
	private int mSelectionMode = SELECTION_MODE_NONE;
	
	private boolean mLoading = false;
	
	private int mEventIconColor;
	
	/**
	 * Scratch Time reused by fling and key handling; the same object is passed to goTo, so a later
	 * gesture overwrites it.
	 */
	private Time tmpTime;
	
	private Time mSelectedTime;
	
	private MonthNavigator mListener;
	
	private MonthCallback mCallback;
	
	/**
	 * Host-side hooks: the week start used to build the grid, a notice that a day's events were
	 * opened, and a request to show another month.
	 */
	public interface MonthNavigator
	{
		int getWeekStartDay();
		
		void onEventsOpened();
		
		void goTo(Time time, boolean animate);
	}
	
	/**
	 * Badges for counts under 100 use the first icon pair and larger counts the second; the
	 * pressed variant is used for a selected cell.
	 */
	private Bitmap mEventIconNormal;
	
	private Bitmap mEventIconPressed;
	
	private Bitmap mEventIcon2Normal;
	
	private Bitmap mEventIcon2Pressed;
	
	public MonthView(Context context, MonthCallback callback, 
		String accountId, String serverToken, int deviceIndex,
		MonthNavigator navigator)
	{
		super(context);
		// The scaling runs once per process, at the first construction; later instances reuse the
		// already scaled statics.
		if(density == 0)
		{
			density =  getContext().getResources().getDisplayMetrics().density;
			int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			switch(displayWidth)
			{
			case 1080:
			case 720:
			case 540:
				iconTopOffset = 12;
				eventBadgeMargin = 8;
				break;
			default:
				iconTopOffset = 6;
				eventBadgeMargin = 2;
				break;
			}
			
			if (!SystemUtils.useLargeLayout(context)) {
				iconTopOffset = 6;
				eventBadgePadding = 0;
				eventBadgeMargin = 2;
			}
			
			// Each int *= float assignment truncates the product, so at density 1.5 dayTextSize 20
			// becomes 30 but rowLineWidth 1 stays 1.
			if(density != 1)
			{	
				rowLineWidth *= density;
				columnLineWidth *= density;
				dayTextSize *= density;
				dayTextBaseline *= density;
				flingThreshold *= density;
				
				eventTextSize *= density;
				eventIconHeight *= density;
				smallIconWidth *= density;
				mediumIconWidth *= density;
				largeIconWidth *= density;
				extraLargeIconWidth *= density;
				iconTopOffset *= density;
				
				eventBadgePadding *= density;
				eventBadgeMargin *= density;
			}		
		}	
		mAccountId = accountId;
		mServerToken = serverToken;
		mDeviceIndex = deviceIndex;
		
		// Must be assigned before init, which calls mListener.getWeekStartDay() to build the
		// MonthGrid.
		mListener = navigator;
		
		mSelectedTime = new Time("");
		tmpTime = new Time("");
		mEventIconNormal = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events_n)).getBitmap();
		mEventIconPressed = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events_p)).getBitmap();
		mEventIcon2Normal = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events2_n)).getBitmap();
		mEventIcon2Pressed = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events2_p)).getBitmap();
		
		mCallback = callback;
		
		init(context, "");
	}

	private void init(Context context, String timezone)
	{
		setFocusable(true);
		setClickable(true);
		mContext = context;
		mDisplayTime = new Time(timezone);
		long millis = System.currentTimeMillis();
		// Setting monthDay to 1 makes the shown month start at its first day, and normalize
		// recomputes the fields before the Julian day is taken.
		mDisplayTime.set(millis);
		mDisplayTime.monthDay = 1;
		mFirstJulianDay = Time.getJulianDay(mDisplayTime.normalize(true),
				mDisplayTime.gmtoff);
		mWeekStartDay = CalendarUtils.getFirstDayOfWeek();
		mMonthGrid = new MonthGrid(mDisplayTime.year, mDisplayTime.month,
				mDisplayTime.monthDay, mListener.getWeekStartDay());
		mTodayTime = new Time(timezone);
        mTodayTime.set(System.currentTimeMillis());
		
		mBackgroundColor = Color.argb(255, 255, 255, 255);
		mGridLineColor = Color.argb(255, 162, 178, 197);
		mOtherMonthTextColor = Color.argb(255, 188, 188, 188);
		mTextColor = Color.argb(255, 0, 0, 0);
		mTodayTextColor = Color.argb(255, 255, 67, 0);
		mTodayBackgroundColor = Color.argb(40, 90, 108, 126);
		mTodayHighlightColor = Color.argb(40, 0, 0, 0);
		mTodayEventFillColor = Color.argb(102, 0, 0, 0);
		
		mTransparentColor = Color.argb(0, 0, 0, 0);
		mEventIconColor = Color.argb(102, 0, 0, 0);
		
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() 
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{			
				// A fling ends any press, so a later onLongPress or onSingleTapUp does nothing.
				mPressed = false;
				mSelectionMode = SELECTION_MODE_NONE;
				int absx = Math.abs((int) e2.getX() - (int) e1.getX());
				int absy = Math.abs((int) e2.getY() - (int) e1.getY());	
				
				// Only mostly vertical flings count: the vertical travel must reach flingThreshold
				// and not be less than the horizontal travel.
				if(absy < flingThreshold || absy < absx)
					return false;
				
				Time jumpTime = tmpTime;
				jumpTime.set(mDisplayTime);
				
				// A negative y delta is an upward swipe, which moves to the next month; a downward
				// swipe moves to the previous one.
				if(e2.getY() - e1.getY() < 0)
					jumpTime.month = jumpTime.month + 1;
				else
					jumpTime.month = jumpTime.month - 1;		
				// normalize rolls a month past either end into the neighbouring year, so month 12
				// becomes month 0 of the next year.
				jumpTime.normalize(true);
				
				// keep navigation within the years 1900 to 2100
				if(jumpTime.year <= 1900 && jumpTime.month < 0)
				{
					jumpTime.year = 1900;
					jumpTime.month = 0;
					jumpTime.normalize(true);
					mListener.goTo(jumpTime, false);
				}
				else if(jumpTime.year >= 2100 && jumpTime.month > 11)
				{
					jumpTime.year = 2100;
					jumpTime.month = 11;
					jumpTime.normalize(true);
					mListener.goTo(jumpTime, false);
				}
				else
				{
					if(jumpTime.month > 11)
					{
						jumpTime.month = 0;
						jumpTime.year += 1;
					}
					if(jumpTime.month < 0)
					{
						jumpTime.month = 11;
						jumpTime.year -= 1;
					}
					mListener.goTo(jumpTime, true);
				}

				return true;
			}
            
            @Override
            public boolean onDown(MotionEvent e)
            {
                // mPressed marks a gesture that has not yet been ended by a scroll, fling, tap or
                // long press.
                mPressed = true;
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                // Skipped when a scroll or fling has already cleared mPressed.
                if (mPressed)
                {
                    mPressed = false;
                    mSelectionMode = SELECTION_MODE_LONG_PRESS;
                    mDirty = true;
                    invalidate();
                    performLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
            	// Dragging cancels any highlight shown by onShowPress.
            	mPressed = false;
                if (mSelectionMode != SELECTION_MODE_NONE)
                {
                    mSelectionMode = SELECTION_MODE_NONE;
                    mDirty = true;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent ev)
            {
                if (mPressed)
                {
                	// The cell is picked again on release, so the tapped cell is used even if
                	// onShowPress never fired.
                	selectCell(ev);
                	if(mContext != null)
                		sendDateChange(mContext);
					
                    mDirty = true;
                    invalidate();
                    mPressed = false;
                }
                return true;
            }
            
            @Override
            public void onShowPress(MotionEvent ev)
            {           	
            	// Highlights the cell under the finger before release by setting the DOWN mode.
            	selectCell(ev);
            	mSelectionMode  = SELECTION_MODE_DOWN;
                mDirty = true;
                invalidate();
            }
            
            public void selectCell(MotionEvent e)
            {
            	int x = (int) e.getX();
				int y = (int) e.getY();
				// Row and column come from dividing the offset by the cell pitch, line plus cell;
				// with rowLineWidth 1 and mRowHeight 99, y = 250 gives 249 / 100 = row 2.
				int row  = (y - rowLineWidth) / (rowLineWidth + mRowHeight);
				int column = (x - mGridLeft) / (columnLineWidth + mColumnWidth);
				// The clamps keep taps in the stretched last row or right edge inside the 6 by 7
				// grid.
				if(row > 5)
					row = 5;
				if(column > 6)
					column = 6;
				mSelectedRow = row;
				mSelectedColumn = column;
				
				mMonthGrid.setPosition(row, column);
				
            }

        });
	}
	
	private void sendDateChange(Context context)
	{
		// Nothing happens until events have loaded, or for cells showing the previous or next
		// month.
		if(mEvents != null && mEvents.size() > 0
				&& mMonthGrid.isWithinCurrentMonth(mSelectedRow, mSelectedColumn))
		{
			int day = mMonthGrid.getDayAt(mSelectedRow, mSelectedColumn);
			// Time months are 0-based, so month + 1 is needed to build the same key that the event
			// map uses.
			String key = formatDate(mDisplayTime.year,
					mDisplayTime.month + 1, day);
			CalendarEvent event = mEvents.get(key);
			if(event != null)
			{
				// Opening a day's events keeps its cell highlighted through the LONG_SELECT mode.
				mSelectionMode = SELECTION_MODE_LONG_SELECT;
				Intent intent = new Intent("com.cmcc.hemuyi.videodatechange");
				intent.putExtra("com.cmcc.hemuyi.grouppos", event.getGroupPosition());
				context.sendBroadcast(intent);
				mListener.onEventsOpened();
			}
		}
	}
	
	void loadEvents()
	{
		// mLoading blocks a second fetch while one is running; it is set in onPreExecute on the UI
		// thread and cleared in applyEvents.
		if(!mLoading)
			new AsyncTaskBase<Void, Void, HashMap<String, CalendarEvent>>()
			{

				@Override
				protected HashMap<String, CalendarEvent> doInBackground(
						Void... params)
				{		
					return queryEvents(params);	
				}
				
				@Override
				protected void onPostExecute(HashMap<String, CalendarEvent> events)
				{
					applyEvents(events);
				}
				
				@Override
				protected void onPreExecute()
				{
					mLoading = true;
				}
				
				protected HashMap<String, CalendarEvent> queryEvents(Void... params)
				{
					return EventLoader.loadEvents(mContext, mAccountId, mDeviceIndex, mServerToken);	
				}
				
				protected void applyEvents(HashMap<String, CalendarEvent> events)
				{
					// The fetched map replaces the old one whole; a null result leaves no badges
					// because every lookup first checks mEvents for null.
					mEvents = events;
					mDirty = true;
					invalidate();
					mLoading = false;
				}

			}.execute();
	}
	
	public void setEvents(HashMap<String, CalendarEvent> events)
	{
		// Replaces the map directly and does not touch mLoading, so a running fetch can still
		// overwrite it when it finishes.
		mEvents = events;
		mDirty = true;
		invalidate();
	}
	
	void suspend()
	{
		mSuspended = true;
	}
	
	void resume()
	{
		// Forces a full repaint when the view is shown again.
		mSuspended = false;
		mDirty = true;
		invalidate();
	}
	
	/** Reloads the shown month's events. */
	public void refresh()
	{
		loadEvents();
	}
	
	/** Redraws the grid from the current state. */
	public void redraw()
	{
		mDirty = true;
		invalidate();
	}
	
	/** Called when this view has been switched in. */
	public void onSwitched()
	{
		resume();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Recomputes cell sizes and the buffer for the new size; the stale buffer contents are
		// repainted on the next draw.
		updateLayout(w, h);
		mDirty = true;
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(mBuffer != null)
		{
			// Frees the bitmap memory; with mBufferCanvas null, the next onDraw rebuilds the
			// buffer through updateLayout.
			mBuffer.recycle();
			mBuffer = null;
			mBufferCanvas = null;
			mDirty = true;
		}
	}
	
	@Override
    protected void onDraw(Canvas canvas)
	{
		if(mDirty)
		{
			// The buffer is created lazily; if the view has no size yet, updateLayout makes no
			// bitmap, mDirty stays set and the next draw tries again.
			if(mBufferCanvas == null)
				updateLayout(getWidth(), getHeight());
			if (mBufferCanvas != null)
			{
				// CLEAR wipes the previous frame so no old highlight remains under the new fills.
				mBufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				drawCells(mBufferCanvas);
				mDirty = false;
			}
		}
		
		if(mBuffer != null)
		{
			// Between state changes, the buffered grid is only copied, not repainted.
			canvas.drawBitmap(mBuffer, mBounds, mBounds, null);
		}
	}
	
	private void drawCells(Canvas canvas)
	{
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		Paint paint = new Paint();
		Rect r = mCell;
		int firstJulianDay = mFirstJulianDay;
		
		// With row 0 this offset is just rowLineWidth, the top line of the first row.
		int firstVerticalOffset = rowLineWidth + (rowLineWidth + mRowHeight) * 0;
		int firstDayOfYeay = mMonthGrid.getColumnOf(1);
		int day = firstJulianDay - firstDayOfYeay;
		for(int row = 0; row < ROW_NUM; row++)
		{		
			int top = firstVerticalOffset + (rowLineWidth + mRowHeight) * row;
			for(int col = 0; col < COLUMN_NUM; col++)
			{
				drawDay(day, top, row, col, canvas, paint, r, isLandscape);
				
				day++;
			}
		}

		// Grid lines are drawn after all cells so that cell fills cannot cover them.
		drawGridLines(canvas, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return mGestureDetector.onTouchEvent(ev) ? true : super.onTouchEvent(ev);
	}
	
	private void drawGridLines(Canvas canvas, Paint p)
	{
		p.setColor(mGridLineColor);
        p.setAntiAlias(false);
        int width = getMeasuredWidth();
        int mHeight = getMeasuredHeight();
        for (int y = 0; y < ROW_NUM; y++)
        {
            // Horizontal lines sit one pixel above each row top; with rowLineWidth 1 and
            // mRowHeight 99, lines fall at y = 0, 100, 200 and so on.
            int pos = rowLineWidth + (rowLineWidth + mRowHeight) * y - 1;
            canvas.drawLine(0, pos, width, pos, p);
        }

        // Only the six inner column lines are drawn; the outer edges have no vertical line.
        for (int x = 1; x < COLUMN_NUM; x++)
        {
            int pos = mGridLeft + (columnLineWidth + mColumnWidth) * x - 1;
            canvas.drawLine(pos, rowLineWidth, pos, mHeight, p);
        }
	}
	
	private void drawDay(int day, int top, int row, int column, Canvas canvas, Paint paint,
			Rect r, boolean isLandscape)
	{
		boolean selected = false;
		
		if(mSelectionMode != SELECTION_MODE_NONE)
			selected = mMonthGrid.isAt(row, column);
		
		boolean isToday = false;
		boolean isCurrentMonth = mMonthGrid.isWithinCurrentMonth(row, column);
		
		// The day number comes from the grid, while the today test also compares the grid's year
		// and month with today's date.
		int TempDay = mMonthGrid.getDayAt(row, column);
		if(TempDay == mTodayTime.monthDay && mMonthGrid.getYear() == mTodayTime.year 
				&& mMonthGrid.getMonth() == mTodayTime.month)
			isToday = true;

		int left = mGridLeft + (columnLineWidth + mColumnWidth) * column;
		r.left = left;
		r.top = top;
		r.right = left + mColumnWidth;
		r.bottom = top + mRowHeight;
		// Edge cells are stretched over the centring margin on both sides and the last row down to
		// the view bottom, so no strip stays unpainted.
		if(column == 0)
			r.left = -1;
		else if(column == 6)
			r.right = r.right + mGridLeft;
		if(row == 5)
			r.bottom = getMeasuredHeight();
		
		// Cells of neighbouring months are grown one pixel up and left to cover the line gap, then
		// filled with the plain background.
		if(!isCurrentMonth)
		{
			r.top = r.top - 1;
			if(column != 0)
				r.left = r.left - 1;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mBackgroundColor);
			canvas.drawRect(r, paint);
		}
		else
		{
			if(selected)
			{
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(mBackgroundColor);
				canvas.drawRect(r, paint);
				if(mEvents != null && mEvents.size() > 0)
				{
					String key = formatDate(mDisplayTime.year,
							mDisplayTime.month + 1, TempDay);
					CalendarEvent event = mEvents.get(key);
					if(event != null)
					{
						if(isToday)
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(mTodayEventFillColor);
							// Each overlay grows r by one pixel right and down to cover the
							// following grid line; the growth adds up across overlays because r is
							// the shared mCell.
							r.right++;
							r.bottom++;
							canvas.drawRect(r, paint);
						}
						else
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(mEventIconColor);
							r.right++;
							r.bottom++;
							canvas.drawRect(r, paint);
						}
						int num = event.getCount();
						// A selected cell with events gets the pressed badge icons.
						drawEventBadge(num, r, canvas, column, true);
					}
					else if(isToday)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(mTodayHighlightColor);
						r.right++;
						r.bottom++;
						canvas.drawRect(r, paint);
					}
				}
				else if(isToday)
				{
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(mTodayHighlightColor);
					r.right++;
					r.bottom++;
					canvas.drawRect(r, paint);
				}
			}
			else
			{
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(mBackgroundColor);
				canvas.drawRect(r, paint);
				
				// An unselected today cell gets a light tint under any event badge.
				if(isToday)
				{
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(mTodayBackgroundColor);
					r.right++;
					r.bottom++;
					canvas.drawRect(r, paint);
				}
				
				if(mEvents != null && mEvents.size() > 0)
				{
					String key = formatDate(mDisplayTime.year,
							mDisplayTime.month + 1, TempDay);
					CalendarEvent event = mEvents.get(key);
					if(event != null)
					{
						if(isToday)
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(mTodayEventBackgroundColor);
							r.right++;
							r.bottom++;
							canvas.drawRect(r, paint);
						}
						else
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(mTransparentColor);
							r.right++;
							r.bottom++;
							canvas.drawRect(r, paint);
						}
						int num = event.getCount();
						// Unselected cells with events use the normal, unpressed badge icons.
						drawEventBadge(num, r, canvas, column, false);
					}
				}
			}
		}
		
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTypeface(null);
		paint.setTextSize(dayTextSize);
		// Text colour is grey outside the month, mTodayTextColor for today and mTextColor on every
		// other day, including the Saturday and Sunday branches.
		if(!isCurrentMonth)
		{
			paint.setColor(mOtherMonthTextColor);
		}
		else if(isToday)
		{
			paint.setColor(mTodayTextColor);
		}
		else if(CalendarUtils.isSaturday(column, mWeekStartDay))
		{	
			paint.setColor(mTextColor);
		}
		else if(CalendarUtils.isSunday(column, mWeekStartDay))
		{
			paint.setColor(mTextColor);
		}	
		else
		{
			paint.setColor(mTextColor);
		}	
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		// The day number is centred on r after any one-pixel growth; a cell from 10 to 110 centres
		// at 60.
		int dayTextPaddingX = (r.right - r.left);
		// drawText takes a baseline, so the text size is added to put the digits below r.top.
		int textTop = r.top + dayTextSize + dayTextBaseline;
		int textLeft = r.left + dayTextPaddingX / 2;
		canvas.drawText(String.valueOf(mMonthGrid.getDayAt(row, column)), textLeft, textTop, paint);
	}
	
	private void drawEventBadge(int eventNum, Rect r, Canvas canvas, int column, boolean pressed)
	{
		Paint paint = mEventPaint;
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTypeface(null);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(eventTextSize);
		
		int right = r.right - 10;
		int top = r.top + 20;
		
		int textOffset = 0;
		// The icon width depends on the digit count: under 10 small, under 100 medium, under 1000
		// large with the second icon pair, otherwise extra large; a count of 150 uses the second
		// icon at largeIconWidth.
		if(eventNum < 10)
		{
			// A scaled copy of the icon is made on each call, which is each time a badge is
			// repainted.
			Bitmap icon = Bitmap.createScaledBitmap(pressed ? mEventIconPressed : mEventIconNormal, smallIconWidth, eventIconHeight, true);
			float iconLeft = r.left + (mColumnWidth / 2) - (smallIconWidth / 2);
			// The icon's top edge sits iconTopOffset below the row's middle, and it is centred on
			// mColumnWidth rather than on the possibly grown r.
			float iconTop = r.top + mRowHeight / 2 + iconTopOffset;
			canvas.drawBitmap(icon, iconLeft, iconTop, null);
			textOffset = r.left + (mColumnWidth / 2);
		}
		else if(eventNum < 100)
		{
			Bitmap icon = Bitmap.createScaledBitmap(pressed ? mEventIconPressed : mEventIconNormal, mediumIconWidth, eventIconHeight, true);
			float iconLeft = r.left + (mColumnWidth / 2) - (mediumIconWidth / 2);
			float iconTop = r.top + mRowHeight / 2 + iconTopOffset;
			canvas.drawBitmap(icon, iconLeft, iconTop, null);
			textOffset = r.left + (mColumnWidth / 2);
		}
		else if(eventNum < 1000)
		{
			Bitmap icon = Bitmap.createScaledBitmap(pressed ? mEventIcon2Pressed : mEventIcon2Normal, largeIconWidth, eventIconHeight, true);
			float iconLeft = r.left + (mColumnWidth / 2) - (largeIconWidth / 2);
			float iconTop = r.top + mRowHeight / 2 + iconTopOffset;
			canvas.drawBitmap(icon, iconLeft, iconTop, null);
			textOffset = r.left + (mColumnWidth / 2);
		}
		else
		{
			Bitmap icon = Bitmap.createScaledBitmap(pressed ? mEventIcon2Pressed : mEventIcon2Normal, extraLargeIconWidth, eventIconHeight, true);	
			float iconLeft = r.left + (mColumnWidth / 2) - (extraLargeIconWidth / 2);
			float iconTop = r.top + mRowHeight / 2 + iconTopOffset;
			canvas.drawBitmap(icon, iconLeft, iconTop, null);
			textOffset = r.left + (mColumnWidth / 2);
		}
		
		// The count's baseline falls under the icon's middle; with mRowHeight 100, eventIconHeight
		// 22 and iconTopOffset 6 it is r.top + 50 + 11 + 12 = r.top + 73.
		int textTop = r.top + mRowHeight / 2 + eventIconHeight / 2 + iconTopOffset * 2;
		canvas.drawText(String.valueOf(eventNum), textOffset, textTop, paint);
	}
	
	// builds the event map key in the form yyyy/MM/dd
	private String formatDate(int year, int month, int day)
	{		
		// month is 1-based here, and month 3 and day 7 come out zero-padded as "03" and "07"; this
		// must match the keys in the map from EventLoader.
		StringBuilder builder = new StringBuilder();
		builder.append(year).append("/");
		if(month < 10)
			builder.append("0").append(month).append("/");
		else
			builder.append(month).append("/");
		if(day < 10)
			builder.append("0").append(day);
		else
			builder.append(day);
		return builder.toString();
	}
	
	public void setSelectedTime(Time time)
	{
		mSelectedTime.set(time);
        mDisplayTime.set(time);
        // The shown month moves to its first day, while the given day only goes to the new grid,
        // which keeps the old grid's week start.
        mDisplayTime.monthDay = 1;
        mFirstJulianDay = Time.getJulianDay(mDisplayTime.normalize(true),
                mDisplayTime.gmtoff);
        mMonthGrid = new MonthGrid(time.year, time.month, time.monthDay, mMonthGrid.getWeekStartDay());
        mDirty = true;
        invalidate();
	}
	
	public Time getTime()
	{
		// Returns the live field, so a caller that changes it changes the view's month without a
		// redraw.
		return mDisplayTime;
	}
	
	public int getSelectionMode()
	{
		return mSelectionMode;
	}
	
	public void setSelectionMode(int mode)
	{
		mSelectionMode = mode;
	}
	
	private void updateLayout(int w, int h)
	{
		// The height left after six line widths is split evenly; the + 0.5 is added after integer
		// division, so the cast just truncates: h = 606 gives mRowHeight 100.
		final int r = h - rowLineWidth * ROW_NUM;
		mRowHeight = (int)( r / ROW_NUM + 0.5); 
		int fixsize =  columnLineWidth * 6; 
		final int c = w - fixsize;
		// Width gets the same split after six column lines; the leftover pixels are divided to
		// centre the grid: w = 725 gives mColumnWidth 102 and mGridLeft (725 - 618 - 102) / 2 = 2.
		mColumnWidth = (int)( c / COLUMN_NUM + 0.5);
		final int dc = mColumnWidth + columnLineWidth;
		mGridLeft  = (w - dc * 6 - mColumnWidth) / 2;
		
		// The bitmap is rebuilt only when it is missing, recycled or of another size, and only for
		// positive sizes; the old one is recycled first.
		if(mBuffer == null || mBuffer.isRecycled() || mBuffer.getHeight() != h
				|| mBuffer.getWidth() != w)
		{
			if((w > 0) && (h > 0))
			{
				if(mBuffer != null)
					mBuffer.recycle();
				mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mBufferCanvas = new Canvas(mBuffer);
			}
		}
		
		mBounds.top = 0;
		mBounds.bottom = h;
		mBounds.left = 0;
		mBounds.right = w;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		long duration = event.getEventTime() - event.getDownTime();
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// On release of the centre key, a short press that set DOWN becomes LONG_SELECT;
			// otherwise a hold of at least the system long-press timeout acts as a long click.
			if(mSelectionMode != SELECTION_MODE_NONE)
			{
				if(mSelectionMode == SELECTION_MODE_DOWN)
				{
					mSelectionMode = SELECTION_MODE_LONG_SELECT;
					mDirty = true;
					invalidate();
				}
				else
				{
					int longPressTimeOut = ViewConfiguration.getLongPressTimeout();
					if(duration >= longPressTimeOut)
					{
						mSelectionMode = SELECTION_MODE_LONG_PRESS;
						mDirty = true;
						invalidate();
						performLongClick();
					}
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// With nothing highlighted, the first arrow, Enter or centre press only shows the
		// selection and does not move it.
		if(mSelectionMode == SELECTION_MODE_NONE)
		{
			if(keyCode == KeyEvent.KEYCODE_ENTER ||
					keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
					keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
					keyCode == KeyEvent.KEYCODE_DPAD_UP ||
					keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				mSelectionMode = SELECTION_MODE_LONG_SELECT;
                mDirty = true;
                invalidate();
                return true;
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				mSelectionMode = SELECTION_MODE_DOWN;
	            mDirty = true;
	            invalidate();
	            return true;
			}
		}
		// Any later key, even one not handled below, leaves the view in LONG_SELECT mode.
		mSelectionMode = SELECTION_MODE_LONG_SELECT;
		boolean playSound = false;
		Time jumpToTime = null;
	
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			playSound = true;
			// When the move call returns true, the target is built in the adjacent month from the
			// grid's day and the move is then undone, so the month change is left to mCallback.
			if(mMonthGrid.movePreviousWeek())
			{
				jumpToTime = tmpTime;
				jumpToTime.set(mDisplayTime);
				jumpToTime.month--;
				jumpToTime.monthDay = mMonthGrid.getDay();
				mMonthGrid.moveNextWeek();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			playSound = true;
			if(mMonthGrid.moveNextWeek())
			{
				jumpToTime = tmpTime;
				jumpToTime.set(mDisplayTime);
				jumpToTime.month++;
				jumpToTime.monthDay = mMonthGrid.getDay();
				mMonthGrid.movePreviousWeek();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			playSound = true;
			if(mMonthGrid.moveNextDay())
			{
				jumpToTime = tmpTime;
				jumpToTime.set(mDisplayTime);
				jumpToTime.month++;
				jumpToTime.monthDay = mMonthGrid.getDay();
				mMonthGrid.movePreviousDay();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			playSound = true;
			if(mMonthGrid.movePreviousDay())
			{
				jumpToTime = tmpTime;
				jumpToTime.set(mDisplayTime);
				jumpToTime.month--;
				jumpToTime.monthDay = mMonthGrid.getDay();
				mMonthGrid.moveNextDay();
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		{
			playSound = true;
			// Enter is consumed without a redraw.
			return true;
		}
		}
		if (jumpToTime != null) 
		{
            // normalize turns month -1 or 12 into a real month of the neighbouring year before the
            // jump.
            jumpToTime.normalize(true);
            mCallback.goTo(jumpToTime, true);
        }
		else if (playSound) 
		{
            mDirty = true;
            invalidate();
        }
		// True for the handled arrow keys; other keys return false so the caller may process them.
		return playSound;
	}

}
