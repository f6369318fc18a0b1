/*
 * Swaps width and height in measuring and sizing and rotates the canvas, so the stock horizontal
 * SeekBar drawing comes out vertical with its minimum at the bottom. Touches are handled here
 * rather than by SeekBar: the finger's y gives the progress directly, and the kept listener copy
 * gets start and stop tracking. Progress changes go through setProgress, which sizes the bar again
 * after each update.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged bottom-to-top (the volume bar of the timeline zoom view).
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept because onTouchEvent calls the start and stop tracking callbacks itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class sees the height as its width, so its horizontal track runs along the
        // vertical side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swaps the measured size back, so the view takes the tall shape in its parent.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After turning -90 degrees, shifting by -height puts the base class's x 0 at the bottom
        // edge, so progress grows upward.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Passes the current size again so the base class gets the swapped dimensions after each
        // progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through so the press point also sets the progress straight away.
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (getHeight() > 0) {
                    // Top is max and bottom is 0: max 100, height 200, y 50 gives 100 - 25 = 75;
                    // touches beyond the ends are clamped to 0 or max.
                    int p = getMax() - (int) (getMax() * event.getY() / getHeight());
                    setProgress(Math.max(0, Math.min(getMax(), p)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
