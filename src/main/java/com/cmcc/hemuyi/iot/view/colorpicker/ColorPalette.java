/*
 * Keeps only a hue: setCurrColor drops saturation and brightness from the given colour, and
 * getSelectColor rebuilds a fully saturated, full-brightness colour from the hue.
 */
package com.cmcc.hemuyi.iot.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of all hues at full saturation and brightness, with a marker on the selected one;
 * touching the strip selects the hue under the finger.
 */
public class ColorPalette extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;

    public ColorPalette(Context context) {
        super(context);
        // At least 48 dp high.
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setCurrColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        invalidate();
    }

    public int getSelectColor() {
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        for (int x = 0; x < w; x++) {
            // One vertical line per pixel column, with hue rising from 0 toward 360 left to right;
            // in a 360 px wide view, column x has hue x.
            paint.setColor(Color.HSVToColor(new float[]{360f * x / w, 1f, 1f}));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        paint.setColor(Color.WHITE);
        float mx = hue / 360f * w;
        // The marker is 6 px wide, centred on the hue's x.
        canvas.drawRect(mx - 3, 0, mx + 3, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            // Clamped so that touches beyond the strip select an end. The upper limit keeps the
            // hue below 360, which would show as red again.
            hue = Math.max(0f, Math.min(359.9f, 360f * event.getX() / getWidth()));
            invalidate();
        }
        // Consuming every event keeps moves arriving, so the hue follows a drag.
        return true;
    }
}
