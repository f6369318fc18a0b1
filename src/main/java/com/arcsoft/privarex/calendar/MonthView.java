/*
 * Draws a six-by-seven month grid with a count badge on each day that has counts, and turns touch
 * gestures and keypad presses into day selection and month navigation. Drawing goes through an
 * offscreen bitmap: a state change sets needsRedraw and calls invalidate, and onDraw repaints
 * every cell into the bitmap only while that flag is set; otherwise it just copies the bitmap to
 * the screen. Per-day counts arrive as a map keyed by formatDate strings, either from loadEvents,
 * which calls RecordQuery.countByDate inside a BaseAsyncTask, or from setEvents. Flings pass the
 * new month to the owning activity, and keypad moves that leave the month pass it to the listener;
 * neither changes displayTime itself. setSelectedTime is the method here that resets the displayed
 * month and rebuilds the grid.
 */
package com.arcsoft.privarex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.helper.RecordQuery;
import com.cmcc.hemuyi.R;

import java.util.HashMap;

/**
 * 月视图，显示每天的事件数量
 */
public class MonthView extends View {

    // fields for the entire grid
    int gridOffsetX;            // left edge of the grid
    /**
     * Static, so every MonthView shares it; the constructor multiplies it by the screen density
     * only once per process.
     */
    static int marginHorizontal = 1;   // the number of pixels between cells

    // fields for the individual cells
    int cellHeight; // Height for this particular device
    /**
     * Set by updateLayout from the view width, as cellHeight is from the height, so both stay zero
     * until the first layout or draw.
     */
    int cellWidth;

    static int marginTop = 1;          // the number of pixels between cells

    // fields for drawing the cell backgrounds and text color
    private int cellColor;
    private int textColor;
    private int otherMonthTextColor;
    private int gridColor;
    private int selectedTodayBgColor;
    private int todayTextColor;
    private int todayHighlightColor;
    private int selectedTodayColor;
    private int eventTodayColor;
    private int eventSelectedColor;
    private int selectedAltColor;

    private Rect cellRect = new Rect();
    private Paint textPaint = new Paint();
    private Time today;   // Keep a global copy of the time since the view will look at it.
    private Time scratchTime; // Make allocations reusable

    private int firstJulianDay; // Julian day of the first day of the displayed month.
    boolean needsRedraw = true; // Boolean to see if the screen needs to be redrawn
    private Bitmap buffer; // The bitmap used for double buffering
    private Canvas bufferCanvas;
    private Rect bufferRect = new Rect();
    private boolean paused;
    /**
     * Owner values from the constructor, passed unchanged to RecordQuery.countByDate when counts
     * are loaded.
     */
    String ownerId = "";
    String ownerName = "";
    int ownerType = -1;

    /**
     * Row and column of the last touched cell, -1 until a press selects one; touch selection caps
     * them at 5 and 6.
     */
    int selectedRow = -1;
    int selectedCol = -1;

    // 选中为单天， 这时会显示内容
    private static final int MODE_SELECTED_DAY = 0x02;
    // 未选中
    private static final int MODE_NONE = 0x00;
    // 按下
    private static final int MODE_TOUCH = 0x01;
    // 长按
    private static final int MODE_LIONGTOUCH = 0x03;
    /**
     * One of the MODE_ constants. While it is MODE_NONE no cell is drawn as selected; in any other
     * mode, the cell at grid's position is.
     */
    int selectionMode = MODE_NONE;

    // 内容数据正在装载？
    boolean loading = false;

    // Cache variables which will be used repeatedly.
    private static float density = 0; //Pixel density

    /**
     * Sizes in pixels at density 1. The int ones are scaled by compound assignment, which
     * truncates: at density 1.5, dayTextSize 20 becomes 30 but dayTextPadding 7 becomes 10.
     */
    private static int dayTextSize = 20;
    private static int dayTextPadding = 7;
    private static float countTextSize = 14;
    private static int iconHeight = 22;
    private static int smallIconWidth = 22;
    private static int mediumIconWidth = 22;
    private static int largeIconWidth = 30;
    private static int xlargeIconWidth = 30;
    private static int iconOffsetY = 3;
    private static int smallPadding = 1;
    private static int tinyPadding = 1;
    /**
     * Minimum vertical travel in pixels, after density scaling, for a fling to change the month.
     */
    static int flingThreshold = 50;

    Time displayTime;
    Time navigationTime; // Used to navigate through months when using the keypad
    MonthGrid grid;
    private int firstDayOfWeek; // The first day of the week to display

    private GestureDetector gestureDetector;

    private int screenShortSide;
    private int screenLongSide;

    /**
     * Decoded once in the constructor; drawEventBadge scales them for each badge it draws.
     */
    private Bitmap iconSingle, iconSingleSelected, iconDouble, iconDoubleSelected;

    /**
     * Day counts keyed by year/MM/dd strings from formatDate; null until setEvents or loadEvents
     * supplies a map.
     */
    HashMap<String, DateFileCount> events;

    MonthActivity activity;
    private OnDateChangeListener listener;
    /**
     * Set on each down event and cleared by fling, scroll, long press or tap up, so long-press and
     * tap-up handling cannot both act on one press.
     */
    boolean touchDown;

    /**
     * 构造函数
     *
     * @param context
     */
    public MonthView(MonthActivity context, OnDateChangeListener listener1, String groud, String serial, int type) {
        super(context);

        // Initialize the drawing assets
        if (density == 0) {
            // density is static and starts at zero, so only the first instance runs this block;
            // later instances reuse sizes that are already scaled.
            density = getContext().getResources().getDisplayMetrics().density;

            // iconOffsetY and tinyPadding get new base values here, before any scaling is applied.
            iconOffsetY = 6;

            tinyPadding = 2;

            // At density 1 the multiplications would change nothing, so they are skipped.
            if (density != 1) {
                marginTop *= density;
                marginHorizontal *= density;
                dayTextSize *= density;  // these sizes are in sp, apparently density is sufficient
                dayTextPadding *= density;

                flingThreshold *= density;

                countTextSize *= density;

                iconHeight *= density;
                smallIconWidth *= density;
                mediumIconWidth *= density;
                largeIconWidth *= density;
                xlargeIconWidth *= density;
                iconOffsetY *= density;

                smallPadding *= density;
                tinyPadding *= density;

            }
        }

        ownerId = groud;
        ownerName = serial;
        ownerType = type;

        scratchTime = new Time("");   // For reducing allocations
        navigationTime = new Time(""); // navigationTime needs to be reset after it's used

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pre-compute screen dimensions since they won't change
        screenShortSide = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        screenLongSide = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;

        // Decode icons used when drawing events
        iconSingle = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events_n)).getBitmap();
        iconSingleSelected = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events_p)).getBitmap();
        iconDouble = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events2_n)).getBitmap();
        iconDoubleSelected = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_calendar_events2_p)).getBitmap();

        // 监听器，显示内容的时候会用到
        listener = listener1;

        initView(context, "");
    }

    private void initView(MonthActivity context, String timeZone) {

        // Focusable so keypad events reach onKeyDown and onKeyUp; clickable so super.onTouchEvent
        // takes touches that the gesture detector does not consume.
        setFocusable(true);
        setClickable(true);

        activity = context;
        // Initialize the widget until the user can specify their
        // default state. Will be initially the current day.

        displayTime = new Time(timeZone);
        long displayMillis = System.currentTimeMillis();
        // Moves displayTime to the first of the current month. normalize(true) returns the
        // millisecond value that getJulianDay turns into the day number drawCells counts from.
        displayTime.set(displayMillis);
        displayTime.monthDay = 1;
        firstJulianDay = Time.getJulianDay(displayTime.normalize(true), displayTime.gmtoff);

        // A column offset of 0, 1 or 6 from CalendarUtils, used only for the weekend text checks
        // in drawCell; the grid takes its own week start from the activity.
        firstDayOfWeek = CalendarUtils.firstDayOffset();
        grid = new MonthGrid(displayTime.year, displayTime.month, displayTime.monthDay, activity.getFirstDayOfWeek2());

        today = new Time(timeZone);
        today.set(System.currentTimeMillis());

        cellColor = Color.argb(255, 255, 255, 255);
        gridColor = Color.argb(255, 162, 178, 197);

        otherMonthTextColor = Color.argb(255, 188, 188, 188);
        textColor = Color.argb(255, 0, 0, 0);
        todayTextColor = Color.argb(255, 255, 67, 0);

        selectedTodayBgColor = Color.argb(40, 90, 108, 126);

        todayHighlightColor = Color.argb(40, 0, 0, 0);

        // 今日有事件
        eventTodayColor = Color.argb(102, 0, 0, 0);

        // 普通有事件
        eventSelectedColor = Color.argb(102, 0, 0, 0);
        selectedAltColor = Color.argb(0, 0, 0, 0);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event1,
                    MotionEvent event2,
                    float velocityX,
                    float velocityY) {
                // A fling ends the press, so tap-up and long-press handling will not act on it
                // afterwards.
                touchDown = false;
                selectionMode = MonthView.MODE_NONE;
                int distanceX = Math.abs((int)event2.getX() - (int)event1.getX());
                int distanceY = Math.abs((int)event2.getY() - (int)event1.getY());

                // Only mostly vertical swipes count: at least flingThreshold pixels vertically,
                // and no shorter vertically than horizontally. At density 1, a 120 px drop with 30
                // px sideways passes, while a 40 px drop does not.
                if (distanceY < flingThreshold || distanceY < distanceX) {
                    return false;
                }

                // navigationTime is reused as scratch so a fling allocates no Time; it starts as a
                // copy of the displayed month.
                Time time = navigationTime;
                time.set(displayTime);

                // Moving the finger up shows the next month and moving it down shows the previous
                // one: start y 400 and end y 300 give -100, so month + 1.
                if (event2.getY() - event1.getY() < 0) {
                    time.month += 1;
                } else {
                    time.month -= 1;
                }

                time.normalize(true);

                // Pins the range at January 1900 and December 2100. These two branches report with
                // tight false; the ordinary branch reports with true.
                if (time.year <= 1900 && time.month < 0) {
                    time.year = 1900;
                    time.month = 0;
                    time.normalize(true);
                    activity.onDateChanged(time, false);
                } else if (time.year >= 2100 && time.month > 11) {
                    time.year = 2100;
                    time.month = 11;
                    time.normalize(true);
                    activity.onDateChanged(time, false);
                } else {
                    // 归一化
                    if (time.month > 11) {
                        time.month = 0;
                        time.year += 1;
                    }
                    if (time.month < 0) {
                        time.month = 11;
                        time.year -= 1;
                    }
                    activity.onDateChanged(time, true);
                }

                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Marks that a fresh press has begun; returning true keeps the detector tracking
                // the gesture.
                touchDown = true;
                return true;
            }

            public void selectCellAt(MotionEvent event) {
                // Uses the same pitch as drawing: with marginTop 1 and cellHeight 100, y 250 gives
                // (250 - 1) / 101 = 2. Integer division truncates toward zero, so a point just
                // above or left of the grid still maps to 0; only the upper ends are capped.
                int row = ((int)event.getY() - marginTop) / (marginTop + cellHeight);
                int col = ((int)event.getX() - gridOffsetX) / (marginHorizontal + cellWidth);

                if (row > 5) {
                    row = 5;
                }
                if (col > 6) {
                    col = 6;
                }

                selectedRow = row;
                selectedCol = col;

                // drawCell asks grid.isAt for each cell, so the position set here decides which
                // cell is highlighted.
                grid.setPosition(row, col);
            }

            @Override
            public void onShowPress(MotionEvent event) {
                // A still press only highlights the cell; the day is opened on tap up.
                selectCellAt(event);

                // MODE_TOUCH makes drawCell draw the pressed cell as selected.
                selectionMode = MODE_TOUCH;
                needsRedraw = true;
                invalidate();
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // Skipped if a scroll, fling or tap has already ended this press.
                if (touchDown) {
                    touchDown = false;

                    selectionMode = MODE_LIONGTOUCH;
                    needsRedraw = true;
                    invalidate();

                    // Hands off to the view's long-click handling after the redraw is scheduled.
                    MonthView.this.performLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchDown = false;
                // Scrolling cancels any highlight; a redraw is requested only when the mode
                // actually changes.
                if (selectionMode != MODE_NONE) {
                    selectionMode = MODE_NONE;
                    needsRedraw = true;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A false touchDown means a fling or long press has already used this press.
                if (touchDown) {
                    selectCellAt(event);
                    if (activity != null) {
                        // May finish the activity when the day has counts; the redraw below is
                        // requested in either case.
                        MonthView.this.openSelectedDay(activity);
                    }

                    needsRedraw = true;
                    invalidate();

                    touchDown = false;
                }
                return true;
            }
        });
    }

    /**
     * 选时间了，会执行这里面的方法
     */
    private void openSelectedDay(Activity activity) {

        // Opens a day only when counts are loaded, the tapped cell belongs to the displayed month,
        // and that day has an entry; otherwise nothing happens.
        if (events != null && events.size() > 0 && grid.isWithinCurrentMonth(selectedRow, selectedCol)) {

            int day = grid.getDayAt(selectedRow, selectedCol);

            // Time months are zero-based, hence the + 1 to match formatDate keys: month index 2
            // and day 5 give a key ending in 03/05.
            String key = formatDate(displayTime.year, displayTime.month + 1, day);

            DateFileCount dayEntry = events.get(key);

            if (dayEntry != null) {
                selectionMode = MODE_SELECTED_DAY;

                // 发出日期改变的广播
                Intent dateChangeIntent = new Intent("com.cmcc.hemuyi.videodatechange");
                // Sends the entry's index rather than the date, then closes the activity.
                dateChangeIntent.putExtra("com.cmcc.hemuyi.grouppos", dayEntry.getIndex());
                activity.sendBroadcast(dateChangeIntent);

                activity.finish();
            }
        }

    }

    void loadEvents() {
        // Skips the query while one is in flight. loading becomes true in onPreExecute and goes
        // back to false only in applyEvents.
        if (!loading) {
            new BaseAsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return queryEvents((Void[])params);
                }

                @Override
                protected void onPostExecute(Object object1) {
                    applyEvents((HashMap)object1);
                }

                @Override
                protected void onPreExecute() {
                    loading = true;
                }

                protected HashMap<String, DateFileCount> queryEvents(Void... data) {
                    return RecordQuery.countByDate(activity, ownerId, ownerType, ownerName);
                }

                protected void applyEvents(HashMap<String, DateFileCount> object) {
                    // Replaces the whole map and forces a full repaint of the buffer.
                    events = object;
                    needsRedraw = true;
                    invalidate();
                    // 完成日历查询
                    loading = false;
                }

            }.execute(new Void[0]);
        }
    }

    /**
     * 设置事件
     *
     * @param eventDm
     */
    void setEvents(HashMap<String, DateFileCount> eventDm) {
        // Same result as a finished loadEvents, without the query. A null or empty map draws no
        // badges and makes taps open nothing.
        events = eventDm;

        needsRedraw = true;
        invalidate();
    }

    /**
     * 暂停
     */
    void pause() {
        paused = true;
    }

    /**
     * 恢复
     */
    void resume() {
        // Forces a full repaint of the buffer on return.
        paused = false;
        needsRedraw = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cell metrics and the buffer follow the new size; needsRedraw makes the next onDraw paint
        // every cell into it.
        updateLayout(w, h);
        needsRedraw = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buffer != null) {
            // The fields are cleared, so updateLayout creates a new bitmap when it next runs.
            buffer.recycle();
            buffer = null;
            bufferCanvas = null;
            needsRedraw = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (needsRedraw) {

            // A buffer dropped on detach, or not yet made, is rebuilt here from the current size.
            // At zero width or height none is made, so needsRedraw stays true and nothing is
            // drawn.
            if (bufferCanvas == null) {
                updateLayout(getWidth(), getHeight());
            }

            if (bufferCanvas != null) {
                Canvas canvas1 = bufferCanvas;

                // Clears the bitmap to transparent before every cell is drawn again.
                canvas1.drawColor(0, PorterDuff.Mode.CLEAR);
                drawCells(canvas1);

                needsRedraw = false;
            }
        }

        if (buffer != null) {
            // Copies the cached bitmap one to one; when needsRedraw was false, this is the only
            // drawing done.
            canvas.drawBitmap(buffer, bufferRect, bufferRect, null);
        }
    }

    /**
     * 绘制单元格
     *
     * @param canvas
     */
    private void drawCells(Canvas canvas) {

        Resources resources = getResources();
        boolean landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // A new Paint on every repaint; cellRect is shared and rewritten by each drawCell call.
        Paint p = new Paint();
        Rect r = cellRect;

        int offset = 0;

        // Julian day of the top-left cell: the first of the month minus the column that day 1
        // occupies. It then rises by one per cell across the 42 cells.
        int day = firstJulianDay - grid.getColumnOf(1);

        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++, day++) {
                // Draw the cell
                drawCell(day, offset, row, col, canvas, p, r, landscape);
            }
        }

        // Grid lines are drawn after all cells, so they lie on top of the cell fills.
        drawGridLines(canvas, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are tried first; events the detector does not consume fall back to normal View
        // handling.
        if (!gestureDetector.onTouchEvent(event)) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 绘制单元格网格线
     *
     * @param canvas
     * @param p
     */
    private void drawGridLines(Canvas canvas, Paint p) {

        p.setColor(gridColor);
        p.setAntiAlias(false);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // horizontal lines
        for (int row = 0; row < 6; row++) {
            // One line a pixel above each row's top: with marginTop 1 and cellHeight 100, rows 0
            // to 5 give y 0, 101, 202, 303, 404 and 505.
            int lineX = (marginTop + cellHeight) * row + marginTop - 1;
            canvas.drawLine(0, lineX, width, lineX, p);
        }

        // vertical lines between the 7 columns
        for (int col = 1; col < 7; col++) {
            // Six lines between the seven columns, one pixel left of each column's start:
            // cellWidth 102, marginHorizontal 1 and gridOffsetX 2 give x 104, 207 and so on.
            int lineY = (marginHorizontal + cellWidth) * col + gridOffsetX - 1;
            canvas.drawLine(lineY, marginTop, lineY, height, p);
        }
    }

    /**
     * 绘制单元格内容
     *
     * @param date
     * @param row
     * @param offset
     * @param r
     * @param col
     * @param landscape
     */
    private void drawCell(int date, int offset, int row, int col, Canvas canvas, Paint p, Rect r, boolean landscape) {

        int x;
        int y;
        boolean isSelected = false;
        // With MODE_NONE no cell is highlighted, whatever position grid holds.
        if (selectionMode != MODE_NONE) {
            isSelected = grid.isAt(row, col);
        }

        // 是否属于当前月份
        boolean isBlackout = grid.isWithinCurrentMonth(row, col);

        // 动态计算日期值
        int day = grid.getDayAt(row, col);
        boolean drawTodayText = false; // 是否是今日

        // Cells from a neighbouring month can match here too, but every use of drawTodayText below
        // sits behind the in-month check.
        if (day == today.monthDay && grid.getYear() == today.year && grid.getMonth() == today.month) {
            drawTodayText = true;
        }

        // The cell box uses the same pitch as drawGridLines and selectCellAt. All four sides of
        // cellRect are reset here, so widening from the previous cell does not carry over.
        y = marginTop + (marginTop + cellHeight) * row;
        r.top = y;

        x = gridOffsetX + (marginHorizontal + cellWidth) * col;
        r.left = x;
        r.right = x + cellWidth;
        r.bottom = y + cellHeight;

        // 第一格扩充1个像素，防止左下角和右下角绘制单元格边界
        if (col == 0) {
            r.left = -1;
        } else if (col == 6) {
            // The last column takes in the right-hand slack that centering leaves as gridOffsetX.
            r.right += gridOffsetX;
        }
        if (row == 5) {
            // The bottom row runs to the view's bottom edge, covering height left over when
            // cellHeight is rounded down.
            r.bottom = this.getMeasuredHeight();
        }

        // 不是当前月份，绘制白色
        if (!isBlackout) {
            // Cells from a neighbouring month grow one pixel up and, except in column 0, one pixel
            // left before the white fill.
            r.top -= 1;

            if (col != 0) {
                r.left -= 1;
            }

            // 绘制背景
            p.setStyle(Paint.Style.FILL);
            p.setColor(cellColor);
            canvas.drawRect(r, p);
        } else // 是当前月
        {

            // Selected in-month cell: a white base, then a tint chosen by counts and today. Each
            // tint is widened one pixel to the right and bottom.
            if (isSelected) {
                // Draw a solid color where the user pressed.
                p.setStyle(Paint.Style.FILL);
                p.setColor(cellColor);
                canvas.drawRect(r, p);

                // Overlay event tint
                if (events != null && events.size() > 0) {
                    String key = formatDate(displayTime.year, displayTime.month + 1, day);

                    DateFileCount dayEntry = events.get(key);
                    // 有事件
                    if (dayEntry != null) {
                        // 今天有事件
                        if (drawTodayText) {
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(eventTodayColor);
                            r.right += 1;
                            r.bottom += 1;
                            canvas.drawRect(r, p);
                        }
                        // 普通日有事件
                        else {
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(eventSelectedColor);
                            r.right += 1;
                            r.bottom += 1;
                            canvas.drawRect(r, p);
                        }

                        //绘制图标
                        drawEventBadge(dayEntry.getCount(), r, canvas, col, true);
                    }
                    // 没有事件，今天高亮
                    else {
                        if (drawTodayText) {
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(todayHighlightColor);
                            r.right += 1;
                            r.bottom += 1;
                            canvas.drawRect(r, p);
                        }
                    }

                }
                // 没有事件数据，今天高亮
                else if (drawTodayText) {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(todayHighlightColor);
                    r.right += 1;
                    r.bottom += 1;
                    canvas.drawRect(r, p);
                }
            } else // 未选中
            {
                // Draw a solid color where the day is.
                p.setStyle(Paint.Style.FILL);
                p.setColor(cellColor);
                canvas.drawRect(r, p);

                // Tint the cell for "today"
                if (drawTodayText) {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(selectedTodayBgColor);
                    r.right += 1;
                    r.bottom += 1;
                    canvas.drawRect(r, p);
                }

                // 整天事件
                if (events != null && events.size() > 0) {
                    String key = formatDate(displayTime.year, displayTime.month + 1, day);

                    DateFileCount dayEntry = events.get(key);
                    // 有事件
                    if (dayEntry != null) {
                        // 今日有事件
                        if (drawTodayText) {
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(selectedTodayColor);
                            r.right += 1;
                            r.bottom += 1;
                            canvas.drawRect(r, p);
                        }
                        // 普通日
                        else {
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(selectedAltColor);
                            r.right += 1;
                            r.bottom += 1;
                            canvas.drawRect(r, p);
                        }

                        //绘制数字图标
                        drawEventBadge(dayEntry.getCount(), r, canvas, col, false);
                    }
                }
            }
        }

        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTypeface(null);

        p.setTextSize(dayTextSize);

        // 绘制日期
        if (!isBlackout) {
            p.setColor(otherMonthTextColor);
        } else if (drawTodayText) {
            p.setColor(todayTextColor);
        } else {
            if (CalendarUtils.isWeekendStart(col, firstDayOfWeek)) {
                p.setColor(textColor);
            } else if (CalendarUtils.isWeekendEnd(col, firstDayOfWeek)) {
                p.setColor(textColor);
            } else {
                p.setColor(textColor);
            }
        }

        p.setTextAlign(Paint.Align.CENTER);
        p.setFakeBoldText(true);

        // Centered on r, which the tint branches may have widened by a pixel. The baseline sits
        // dayTextSize + dayTextPadding below the top, so 30 + 10 = 40 at density 1.5.
        int textX = r.left + ((r.right - r.left) / 2);
        int textY = r.top + dayTextSize + dayTextPadding;

        // The label is grid's day number, the same value used for the key lookups above.
        canvas.drawText(String.valueOf(grid.getDayAt(row, col)), textX, textY, p);
    }

    /**
     * 绘制按钮事件数量
     *
     * @param count
     * @param r
     * @param canvas
     * @param col
     * @param isPress
     */
    private void drawEventBadge(int count, Rect r, Canvas canvas, int col, boolean isPress) {
        // Reuses the shared textPaint and sets every attribute the badge text depends on, each
        // call.
        Paint p = textPaint;
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTypeface(null);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(countTextSize);

        // set event icon
        int x = r.right - 10;
        int y = r.top + 20;

        int textX = 0;
        int textY = 0;

        // Icon width grows with the number of digits: under 10 small, under 100 medium, under 1000
        // the double icon at large width, and otherwise xlarge. A count of 42 uses
        // mediumIconWidth; negative counts fall into the first branch.
        if (count < 10) {
            // A scaled bitmap is created for each badge on each repaint. The icon is centered
            // horizontally on the cell, and its top sits iconOffsetY below the cell's middle:
            // r.top + 56 at density 1 with cellHeight 100.
            canvas.drawBitmap(Bitmap.createScaledBitmap((isPress ? iconSingleSelected : iconSingle), smallIconWidth, iconHeight, true), r.left + cellWidth / 2 - smallIconWidth / 2,
                    r.top + cellHeight / 2 + iconOffsetY, null);
            textX = r.left + cellWidth / 2;
            // Count baseline: the middle plus half the icon height plus twice iconOffsetY, so 50 +
            // 11 + 12 = 73 below r.top at density 1.
            textY = r.top + cellHeight / 2 + iconHeight / 2 + iconOffsetY * 2;
            canvas.drawText(String.valueOf(count), textX, textY, p);
        } else if (count < 100) {
            canvas.drawBitmap(Bitmap.createScaledBitmap((isPress ? iconSingleSelected : iconSingle), mediumIconWidth, iconHeight, true), r.left + cellWidth / 2 - mediumIconWidth / 2,
                    r.top + cellHeight / 2 + iconOffsetY, null);
            textX = r.left + cellWidth / 2;
            textY = r.top + cellHeight / 2 + iconHeight / 2 + iconOffsetY * 2;
            canvas.drawText(String.valueOf(count), textX, textY, p);
        } else if (count < 1000) {
            canvas.drawBitmap(Bitmap.createScaledBitmap((isPress ? iconDoubleSelected : iconDouble), largeIconWidth, iconHeight, true), r.left + cellWidth / 2 - largeIconWidth / 2,
                    r.top + cellHeight / 2 + iconOffsetY, null);
            textX = r.left + cellWidth / 2;
            textY = r.top + cellHeight / 2 + iconHeight / 2 + iconOffsetY * 2;
            canvas.drawText(String.valueOf(count), textX, textY, p);
        } else {
            canvas.drawBitmap(Bitmap.createScaledBitmap((isPress ? iconDoubleSelected : iconDouble), xlargeIconWidth, iconHeight, true), r.left + cellWidth / 2 - xlargeIconWidth / 2,
                    r.top + cellHeight / 2 + iconOffsetY, null);
            textX = r.left + cellWidth / 2;
            textY = r.top + cellHeight / 2 + iconHeight / 2 + iconOffsetY * 2;
            canvas.drawText(String.valueOf(count), textX, textY, p);
        }
    }

    // 日期格式 year/MM/dd，用作事件表的键
    private String formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("/");
        // Month and day are zero-padded to two digits and the year is written as is, so month 3
        // and day 14 append 03/14 after the year and slash.
        if (month < 10) {
            builder.append("0").append(month).append("/");
        } else {
            builder.append(month).append("/");
        }

        if (day < 10) {
            builder.append("0").append(day);
        } else {
            builder.append(day);
        }

        return builder.toString();
    }

    /**
     * 设置时间
     *
     * @param time
     */
    void setSelectedTime(Time time) {
        // Keeps a copy of the full selected time; displayTime moves to the first of that month for
        // the Julian day.
        scratchTime.set(time);
        displayTime.set(time);
        displayTime.monthDay = 1;

        firstJulianDay = Time.getJulianDay(displayTime.normalize(true), displayTime.gmtoff);

        // The grid is rebuilt for the chosen day but keeps the existing week start, so that
        // setting survives month changes.
        grid = new MonthGrid(time.year, time.month, time.monthDay, grid.getWeekStartDay());

        needsRedraw = true;

        invalidate();
    }

    /**
     * 根据设置的日期，
     *
     * @return
     */
    Time getTime() {
        // Returns the live field, not a copy, so changes made by the caller alter the month this
        // view considers displayed.
        return displayTime;
    }

    /**
     * 得到选定的事件状态，还有单天点击
     *
     * @return
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        // Only stores the mode and requests no redraw, so a caller who wants the highlight to
        // change must invalidate the view.
        this.selectionMode = selectionMode;
    }

    private void updateLayout(int width, int height) {
        // Six rows, each with a margin above it: height 607 and marginTop 1 give (607 - 6) / 6 =
        // 100 by integer division before the 0.5 is added, so cellHeight is 100.
        cellHeight = (int)((height - (6 * marginTop)) / 6 + .5);

        // Seven columns with six gaps: width 725 and marginHorizontal 1 give 719 / 7 = 102.
        cellWidth = (int)((width - (6 * marginHorizontal)) / 7 + .5);

        // The leftover width is split on both sides to center the grid: 725 - 6 * 103 - 102 = 5,
        // halved to a gridOffsetX of 2.
        gridOffsetX = (width - (6 * (cellWidth + marginHorizontal)) - cellWidth) / 2;

        // Use a cached bitmap for the events
        if ((buffer == null || buffer.isRecycled() || buffer.getHeight() != height || buffer.getWidth() != width)
                && width > 0 && height > 0) {
            // The buffer is replaced only when it is missing, recycled or the wrong size, and
            // never at zero size; the old bitmap is recycled first.
            if (buffer != null) {
                buffer.recycle();
            }

            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        // bufferRect covers the whole view and serves as both source and destination in onDraw.
        bufferRect.top = 0;
        bufferRect.bottom = height;
        bufferRect.left = 0;
        bufferRect.right = width;
    }

    // 处理键盘事件
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // How long the key was held, compared below against the platform long-press timeout.
        long duration = event.getEventTime() - event.getDownTime();

        switch (keyCode) {
        // 点击事件，状态为活动或按下进入单选日期
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Releasing center after a press turns MODE_TOUCH into MODE_SELECTED_DAY. From
                // another active mode, a hold of at least the long-press timeout triggers the long
                // click instead. With MODE_NONE, the release only goes to super.
                if (selectionMode != MODE_NONE) {
                    if (selectionMode == MODE_TOUCH) {
                        selectionMode = MODE_SELECTED_DAY;
                        needsRedraw = true;
                        invalidate();
                    } else if (duration >= ViewConfiguration.getLongPressTimeout()) {
                        selectionMode = MODE_LIONGTOUCH;
                        needsRedraw = true;
                        invalidate();
                        performLongClick();
                    }
                }
                break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // From MODE_NONE, the first arrow or enter only shows the selection without moving it, and
        // center enters MODE_TOUCH, which onKeyUp then completes.
        if (selectionMode == MODE_NONE) {
            // 选中键直接进入日期
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                selectionMode = MODE_SELECTED_DAY;
                needsRedraw = true;
                invalidate();
                return true;
            }
            // 中间点按下，进入点按状态
            else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                selectionMode = MODE_TOUCH;
                needsRedraw = true;
                invalidate();
                return true;
            }
        }

        // Any other key down sets MODE_SELECTED_DAY, including keys that go unhandled and return
        // false below.
        selectionMode = MODE_SELECTED_DAY;

        boolean touched = true;
        Time temp = null;

        switch (keyCode) {
            // When movePreviousWeek returns true, the day it lands on is copied into
            // navigationTime one month back, and the grid steps forward again so its own position
            // stays as it was; the listener then gets the date. When it returns false, the move
            // stands and only a redraw follows.
            case KeyEvent.KEYCODE_DPAD_UP:
                // 时间上调一个星期
                if (grid.movePreviousWeek()) {
                    temp = navigationTime;
                    temp.set(displayTime);
                    temp.month -= 1;
                    temp.monthDay = grid.getDay();
                    grid.moveNextWeek();
                }
                break;
            // Same pattern one week forward: month + 1, with the step undone by movePreviousWeek.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 时间下调一个星期
                if (grid.moveNextWeek()) {
                    temp = navigationTime;
                    temp.set(displayTime);
                    temp.month += 1;
                    temp.monthDay = grid.getDay();
                    grid.movePreviousWeek();
                }
                break;
            // Same pattern one day back: month - 1, with the step undone by moveNextDay.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // 时间上调一天
                if (grid.movePreviousDay()) {
                    temp = navigationTime;
                    temp.set(displayTime);
                    temp.month -= 1;
                    temp.monthDay = grid.getDay();
                    grid.moveNextDay();
                }
                break;
            // Same pattern one day forward: month + 1, with the step undone by movePreviousDay.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // 时间下调一天
                if (grid.moveNextDay()) {
                    temp = navigationTime;
                    temp.set(displayTime);
                    temp.month += 1;
                    temp.monthDay = grid.getDay();
                    grid.movePreviousDay();
                }
                break;
            case KeyEvent.KEYCODE_ENTER: {
                // Enter is reported as consumed, with no move and no redraw.
                return true;
            }
            default:
                touched = false;
                break;
        }
        if (temp != null) {
            // normalize wraps month -1 or 12 into the previous or next year before the listener
            // sees it; month index -1 becomes 11 of the year before.
            temp.normalize(true);
            listener.onDateChanged(temp, true);
        } else if (touched) {
            needsRedraw = true;
            invalidate();
        }
        return touched;
    }
}
