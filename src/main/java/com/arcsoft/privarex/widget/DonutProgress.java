/*
 * Draws a full ring, a second arc over it showing progress out of 100 from twelve o'clock
 * clockwise, and a centred text; setProgress and setText only store the value and redraw.
 * Everything is sized from the smaller side, so in a non-square view the ring sits in the top-left
 * square.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A progress ring with a text in its middle (the splash screen's skip countdown). */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Progress scale; values are clamped to 0..max only when drawn, so getProgress returns
     * whatever was set.
     */
    private final int max = 100;
    private int progress;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0x66000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pulls the oval in by half the stroke so the stroke stays inside the square: a 3 px
        // stroke with size 60 gives bounds 1.5..58.5.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(bounds, ringPaint);
        // Sweep in degrees: progress 25 of 100 gives 90, a quarter ring; -90 puts the start at the
        // top.
        canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(progress, max)) / max, false, progressPaint);
        // ascent is negative, so subtracting the average of descent and ascent moves the baseline
        // down until the glyphs are vertically centred.
        float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, size / 2, y, textPaint);
    }
}
