/*
 * Maps time to x around the view centre through centerTime and msPerPx, and redraws the sections,
 * events, hour ticks, selection band and centre line from the roster on every frame. Touches go to
 * a ScaleGestureDetector and, outside a pinch, to a GestureDetector; their listeners drive the
 * callback methods below, and a Scroller carries flings forward through computeScroll. Every move
 * of the centre by a seek goes through moveCenterTo, which clamps it to the last scaleDays days up
 * to now, updates the focus day and, in manager mode, the edited end of the selection, then
 * reports to the delegate. Positions only mean something once a layout has set viewWidth.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.data.TimelineRoster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Scrolling, zoomable timeline of the recorded sections and events that TimelineDataManager holds.
 * The time under the centre line is the selected (play) time; in manager mode the centre moves one
 * end of a selected range.
 */
public class Timeline extends View implements TimelineCallback {
    private static final long DAY = 86400000L;
    /**
     * 30 minutes, i.e. 1,800,000 ms.
     */
    private static final long MAX_SELECTION = 30 * 60000L;
    /**
     * Zoom limits: from one second per pixel up to five minutes per pixel.
     */
    private static final double MIN_MS_PER_PX = 1000.0;
    private static final double MAX_MS_PER_PX = 300000.0;

    /**
     * Static, so setScaleDays on any instance changes the range for every Timeline; each instance
     * reads it for its starting focusDayIndex when it is built.
     */
    public static int scaleDays = 7;

    TimelineDelegate delegate;
    final TimelineCallback callback = this;
    final DragListener dragListener = new DragListener(this, null);
    private final ScaleListener scaleListener = new ScaleListener(this, null);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    final Scroller scroller;
    /**
     * Bound to the main looper; stopAnimation drops its pending messages with what 1.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final float density;
    final float flingFactor;
    final float minFlingVelocity;
    final float maxFlingVelocity;
    final float flingVelocityDivisor;
    /**
     * 0 until the first onSizeChanged, so until then timeAt and xOf work around x 0.
     */
    int viewWidth;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hour = true;
    private long centerTime = System.currentTimeMillis();
    /**
     * Starts at one minute per pixel; scaleBy keeps it between MIN_MS_PER_PX and MAX_MS_PER_PX.
     */
    private double msPerPx = 60000.0;
    /**
     * Divides the time moved per dragged pixel in scrollBy: a ratio of 2 halves how far the centre
     * moves.
     */
    private float scaleRatio = 1.0f;
    private boolean scrollEnabled = true;
    /**
     * Scroller x from the previous frame, so that computeScroll applies only the difference; it is
     * reset to 0 when a fling ends.
     */
    private int lastScrollerX;
    /**
     * 0 is the oldest day (minTime) and scaleDays - 1 is today, the reverse of the order
     * getTimestamp uses.
     */
    private int focusDayIndex = scaleDays - 1;
    private boolean managerMode;
    /**
     * Chooses which end of the selection moveCenterTo writes in manager mode: the start when true,
     * otherwise the end.
     */
    private boolean editingStart;
    /**
     * 0 means not set, for both ends of the selection.
     */
    private long selectedStartTime;
    private long selectedEndTime;
    /**
     * Item last reported through onDataChanged; it is compared by reference, so onDataChanged
     * fires only when the item under the centre changes.
     */
    private TimelineItem centerItem;

    public Timeline(Context context) {
        this(context, null);
    }

    public Timeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        minFlingVelocity = 400 * density;
        maxFlingVelocity = 8000 * density;
        flingFactor = minFlingVelocity;
        flingVelocityDivisor = maxFlingVelocity;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, dragListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public void setDelegate(TimelineDelegate delegate) {
        this.delegate = delegate;
    }

    public void setScaleDays(int days) {
        // Values of 0 or less are ignored; a new range puts the focus back on today.
        if (days > 0) {
            scaleDays = days;
            focusDayIndex = days - 1;
        }
    }

    public void setTimeZone(TimeZone tz) {
        // A null zone falls back to the device default.
        timeZone = tz != null ? tz : TimeZone.getDefault();
        invalidate();
    }

    public void setIs24Hour(boolean is24Hour) {
        // No redraw here; the next onDraw picks up the new label format.
        this.is24Hour = is24Hour;
    }

    public void setScaleRatio(float ratio) {
        scaleRatio = ratio;
        invalidate();
    }

    private TimelineRoster roster() {
        // May return null, which sections() and events() treat as an empty roster.
        return TimelineDataManager.getInstance().getTimelineData();
    }

    private List<TimelineItem> sections() {
        // Builds a fresh list in roster order on every call; onDraw and itemAt call it each time.
        List<TimelineItem> list = new ArrayList<TimelineItem>();
        TimelineRoster r = roster();
        if (r != null) {
            for (int i = 0; i < r.sectionCount(); i++) {
                list.add(r.getSection(i));
            }
        }
        return list;
    }

    private List<TimelineItem> events() {
        List<TimelineItem> list = new ArrayList<TimelineItem>();
        TimelineRoster r = roster();
        if (r != null) {
            for (int i = 0; i < r.eventCount(); i++) {
                list.add(r.getEvent(i));
            }
        }
        return list;
    }

    private long startOfDay(long time) {
        // Uses the chosen zone, so midnight is local to that zone.
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The newest time the timeline reaches (now) and the oldest (scaleDays days back). */
    private long maxTime() {
        return System.currentTimeMillis();
    }

    private long minTime() {
        // Midnight of the oldest day shown: with scaleDays 7 it is today's midnight minus 6 days,
        // which gives seven calendar days including today.
        return startOfDay(maxTime()) - (scaleDays - 1) * DAY;
    }

    private long timeAt(float x) {
        // E.g. viewWidth 1000, msPerPx 60000, x 600: 100px right of centre gives centerTime plus
        // 6,000,000 ms (100 minutes). xOf is the exact inverse.
        return centerTime + (long) ((x - viewWidth / 2.0f) * msPerPx);
    }

    private float xOf(long time) {
        return (float) (viewWidth / 2.0f + (time - centerTime) / msPerPx);
    }

    private void moveCenterTo(long time, boolean byUser) {
        // Clamped to [minTime, now]; now moves forward, so the upper limit grows over time.
        centerTime = Math.max(minTime(), Math.min(maxTime(), time));
        // Whole days since minTime: with scaleDays 7 and the centre two days before today, (today0
        // - 2 days) - (today0 - 6 days) gives index 4.
        focusDayIndex = (int) Math.max(0, Math.min(scaleDays - 1, (startOfDay(centerTime) - minTime()) / DAY));
        if (managerMode) {
            if (editingStart) {
                selectedStartTime = centerTime;
            } else {
                selectedEndTime = centerTime;
            }
            // Reported before onTimeChanged, as the end being edited.
            if (delegate != null) {
                delegate.onSeekComplete(editingStart, centerTime);
            }
        }
        if (delegate != null) {
            delegate.onTimeChanged(centerTime);
            // onTimeChanged fires on every move, but onDataChanged only when the item under the
            // centre differs from the one reported last; byUser tells the delegate whether a drag
            // caused it.
            TimelineItem item = itemAt(centerTime);
            if (item != centerItem) {
                centerItem = item;
                delegate.onDataChanged(item, centerTime, byUser);
            }
        }
        invalidate();
    }

    private TimelineItem itemAt(long time) {
        // Events win over sections at the same time; the first match in roster order is taken, and
        // null means a gap with no recording.
        for (TimelineItem e : events()) {
            if (e.containsTime(time)) {
                return e;
            }
        }
        for (TimelineItem s : sections()) {
            if (s.containsTime(time)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Reports the time under x without moving the centre.
     */
    void updateDateAt(float x) {
        if (delegate != null) {
            delegate.onTimeChanged(timeAt(x));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views while scrolling is disabled.
        if (!scrollEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new finger stops any fling that is running, so the drag starts from where the
            // timeline stands.
            scroller.forceFinished(true);
            if (delegate != null) {
                delegate.onDragChanged(true);
            }
        }
        // The scale detector sees every event, and the gesture detector is skipped while a pinch
        // runs, so a pinch does not also scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleListener.getScaling()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // When a fling is still running, computeScroll ends the scroll and resumes playing once
        // the fling finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            dragListener.setScrolling(false);
            if (delegate != null) {
                delegate.onPlayingChanged(true);
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // Calls the TimelineCallback scrollBy(float), which moves centerTime, not
            // View.scrollBy; e.g. currX going from 120 to 150 applies a 30px move.
            scrollBy((float) (x - lastScrollerX));
            lastScrollerX = x;
            if (scroller.isFinished()) {
                lastScrollerX = 0;
                dragListener.setScrolling(false);
                if (delegate != null) {
                    delegate.onPlayingChanged(true);
                }
            }
            // Requests another frame so computeScroll runs again until the Scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float sx = getScrollX();
        canvas.save();
        // Cancels the view's own scroll offset, so all drawing is in view coordinates built from
        // xOf.
        canvas.translate(sx, 0);
        paint.setColor(0xFF4A90E2);
        for (TimelineItem s : sections()) {
            // Sections fill 40% to 80% of the height, and events (below) 50% to 80%, so events
            // show on top of the sections that hold them.
            canvas.drawRect(xOf(s.getStartTime()), h * 0.4f, xOf(s.getStartTime() + s.getDuration()), h * 0.8f, paint);
        }
        paint.setColor(0xFFF5A623);
        for (TimelineItem e : events()) {
            // At least 2px wide, so short events stay visible at any zoom.
            canvas.drawRect(xOf(e.getStartTime()), h * 0.5f, Math.max(xOf(e.getStartTime()) + 2, xOf(e.getStartTime() + e.getDuration())), h * 0.8f, paint);
        }
        paint.setColor(0xFF888888);
        paint.setTextSize(10 * density);
        // Hourly ticks, or 3-hour ticks once the view spans more than 12 hours; e.g. 1000px at
        // 60000 ms/px is about 16.7 hours, so ticks are 3 hours apart.
        long step = msPerPx * viewWidth > 12 * 3600000L ? 3 * 3600000L : 3600000L;
        // Ticks count from midnight of the left edge's day in the chosen zone, so they fall on
        // whole hours.
        long t = startOfDay(timeAt(0));
        Calendar c = Calendar.getInstance(timeZone);
        for (; t <= timeAt(viewWidth); t += step) {
            float x = xOf(t);
            canvas.drawLine(x, h * 0.8f, x, h, paint);
            c.setTimeInMillis(t);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // The 12-hour form maps hour 0 to 12am, 12 to 12pm and 15 to 3pm through (hour + 11) %
            // 12 + 1.
            canvas.drawText(is24Hour ? hour + ":00" : ((hour + 11) % 12 + 1) + (hour < 12 ? "am" : "pm"), x + 2, h * 0.3f, paint);
        }
        if (managerMode && selectedStartTime > 0) {
            paint.setColor(0x5500C853);
            // While the end is unset, the band runs from the start to the centre and follows the
            // user's scrolling.
            long end = selectedEndTime > 0 ? selectedEndTime : centerTime;
            canvas.drawRect(xOf(Math.min(selectedStartTime, end)), 0, xOf(Math.max(selectedStartTime, end)), h, paint);
        }
        paint.setColor(0xFFE53935);
        // Drawn last, so the centre line stays on top of the band and the bars.
        canvas.drawLine(viewWidth / 2.0f, 0, viewWidth / 2.0f, h, paint);
        canvas.restore();
    }

    // TimelineCallback: driven by DragListener and ScaleListener.
    @Override
    public void scrollBy(float dx) {
        // A positive dx moves the centre to an earlier time; e.g. dx 10 at 60000 ms/px and ratio 1
        // moves it 600,000 ms (10 minutes) back, counted as a user change.
        moveCenterTo(centerTime - (long) (dx * msPerPx / scaleRatio), true);
    }

    @Override
    public void flingBy(float centerX, float spanDelta) {
        // Turns spanDelta into a zoom factor relative to the width: width 1000 and spanDelta 100
        // give 0.9, so msPerPx shrinks by 10% (zoom in). The max with 1 keeps the division valid
        // before the first layout.
        scaleBy(centerX, 1.0 - spanDelta / Math.max(1.0f, viewWidth));
    }

    @Override
    public void scaleBy(float centerX, double factor) {
        // Keeps the time under centerX fixed: e.g. centerX 750, width 1000, 60000 ms/px, factor
        // 0.5 gives 30000 ms/px, and the centre moves 250 × 30000 = 7,500,000 ms later.
        long anchor = timeAt(centerX);
        msPerPx = Math.max(MIN_MS_PER_PX, Math.min(MAX_MS_PER_PX, msPerPx * factor));
        // Sets centerTime directly rather than through moveCenterTo, so the delegate gets only
        // onTimelineStart for a zoom.
        centerTime = anchor - (long) ((centerX - viewWidth / 2.0f) * msPerPx);
        if (delegate != null) {
            delegate.onTimelineStart();
        }
        invalidate();
    }

    @Override
    public void setScrollEnabled(float x, boolean enabled) {
        // When false, onTouchEvent returns false for every event.
        scrollEnabled = enabled;
    }

    @Override
    public void startAnimation() {
        // Asks for a frame, which makes the view call computeScroll.
        postInvalidate();
    }

    @Override
    public void stopAnimation() {
        scroller.forceFinished(true);
        handler.removeMessages(1);
    }

    public boolean isZoomedIn() {
        return msPerPx > MIN_MS_PER_PX;
    }

    public boolean canZoomOut() {
        return msPerPx < MAX_MS_PER_PX;
    }

    public boolean isDragging() {
        // True during a finger drag and also while a fling is still running.
        return dragListener.getScrolling() || !scroller.isFinished();
    }

    public long getCenterTime() {
        return centerTime;
    }

    public long getCurrentTimestamp() {
        return maxTime();
    }

    public long getCurrentPlayTime() {
        return centerTime;
    }

    public long getCameraTime() {
        return centerTime;
    }

    public Date getCurrentDate() {
        return new Date(centerTime);
    }

    public void centerOnPlayTime() {
        scroller.forceFinished(true);
        // Stops the fling and applies the centre again, which clamps it against the current time
        // and reports it to the delegate with byUser false.
        moveCenterTo(centerTime, false);
    }

    /** Start of the day at the given row of the newest-first day list. */
    public long getTimestamp(int position) {
        // Position 0 is today's midnight, 1 is yesterday's, and so on.
        return startOfDay(maxTime()) - position * DAY;
    }

    public void setFocusTime(long time) {
        moveCenterTo(time, false);
    }

    public int getFocusDayIndex() {
        return focusDayIndex;
    }

    public void setFocusDayIndex(int index) {
        // Only clamps and stores the index; the centre does not move.
        focusDayIndex = Math.max(0, Math.min(scaleDays - 1, index));
    }

    public TimelineItem scrollToRecordAt(long time) {
        // Picks the section holding time, or else the one starting soonest after it; if every
        // section ends before time, it returns null and the centre stays.
        TimelineItem found = null;
        for (TimelineItem s : sections()) {
            if (s.containsTime(time)) {
                found = s;
                break;
            }
            if (s.getStartTime() > time && (found == null || s.getStartTime() < found.getStartTime())) {
                found = s;
            }
        }
        if (found != null) {
            // E.g. sections 10:00–10:30 and 11:00–11:20, time 10:45: the second is found and the
            // centre moves to 11:00; inside a section the centre goes to time itself.
            moveCenterTo(Math.max(time, found.getStartTime()), false);
        }
        return found;
    }

    public TimelineItem searchRecord(long time, String eventId) {
        for (TimelineItem e : events()) {
            // A matching event id wins; a null eventId skips straight to the section search by
            // time.
            if (e.getEventInfo() != null && eventId != null && eventId.equals(e.getEventInfo().szEventId)) {
                moveCenterTo(e.getStartTime(), false);
                return e;
            }
        }
        return scrollToRecordAt(time);
    }

    public EventRecord findEvent(String deviceId, long startTime) {
        for (TimelineItem e : events()) {
            // Needs an exact start-time match; the first event in roster order is wrapped together
            // with the given deviceId and the item's key.
            if (e.getEventInfo() != null && e.getStartTime() == startTime) {
                return new EventRecord(deviceId, e.getEventInfo(), e.getKey());
            }
        }
        return null;
    }

    /** Sections overlapping [start, end], each clipped to the range, oldest first. */
    public List<TimelineItem> getRecordsInRange(long start, long end) {
        List<TimelineItem> list = new ArrayList<TimelineItem>();
        for (TimelineItem s : sections()) {
            long from = Math.max(start, s.getStartTime());
            long to = Math.min(end, s.getStartTime() + s.getDuration());
            // E.g. section 10:00–11:00 and range 10:30–12:00 give an item at 10:30 lasting 30
            // minutes; sections that only touch the range give from == to and are left out.
            if (from < to) {
                list.add(new TimelineItem(from, to - from, s.getSectionInfo(), s.getDeviceId()));
            }
        }
        Collections.sort(list, new Comparator<TimelineItem>() {
            @Override
            public int compare(TimelineItem a, TimelineItem b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        return list;
    }

    public boolean isManagerMode() {
        return managerMode;
    }

    public void setManagerMode(boolean on) {
        managerMode = on;
        // Switching mode in either direction clears the selection and goes back to editing the
        // end.
        editingStart = false;
        resetSelection();
    }

    public void resetSelection() {
        selectedStartTime = 0L;
        selectedEndTime = 0L;
        invalidate();
    }

    public long getSelectedStartTime() {
        return selectedStartTime;
    }

    public void setSelectedStartTime(long time) {
        selectedStartTime = time;
        // Reported as a start edit; the centre does not move.
        if (delegate != null) {
            delegate.onSeekComplete(true, time);
        }
        invalidate();
    }

    public long getSelectedEndTime() {
        // Falls back to the centre while no end is set.
        return selectedEndTime > 0 ? selectedEndTime : centerTime;
    }

    public void switchStartTime() {
        editingStart = true;
        // With no start set the centre stays where it is; later moves write the start from then
        // on.
        if (selectedStartTime > 0) {
            moveCenterTo(selectedStartTime, false);
        }
    }

    public void switchEndTime() {
        editingStart = false;
        // In manager mode, moveCenterTo then writes the centre into selectedEndTime, so the end
        // that was following the centre becomes fixed.
        moveCenterTo(getSelectedEndTime(), false);
    }

    public int getMaxSelectionDurationInMunite() {
        // 30 minutes with the current MAX_SELECTION.
        return (int) (MAX_SELECTION / 60000L);
    }

    public boolean isSelectionTooLong() {
        // abs makes a start later than the end count the same as the other order.
        return Math.abs(getSelectedEndTime() - selectedStartTime) > MAX_SELECTION;
    }
}
