/*
 * Draws its shape with badgePaint, then, if text is set, draws the text with textPaint, sized to
 * the region the shape returns. Alpha and colour filter go to both paints, so the badge fades and
 * tints as one.
 */
package com.cmcc.hemuyi.iot.view.badger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.TypedValue;

import com.cmcc.hemuyi.R;

/**
 * A badge with a short text (or none) centred in its shape.
 */
public class TextBadge extends BadgeDrawable {

    /**
     * Makes text badges of one shape and colours; the badge colour defaults to the theme's
     * colorAccent, the text to white.
     */
    public static abstract class Factory<T extends TextBadge> implements BadgeDrawable.Factory<T> {
        protected final BadgeShape shape;
        protected final int badgeColor;
        protected final int textColor;

        public Factory(Context context, BadgeShape shape) {
            // Uses the theme's accent colour, or red when the theme has none.
            this(shape, accentColor(context), Color.WHITE);
        }

        public Factory(BadgeShape shape, int badgeColor, int textColor) {
            this.shape = shape;
            this.badgeColor = badgeColor;
            this.textColor = textColor;
        }
    }

    private final BadgeShape shape;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextBadge(Context context, BadgeShape shape) {
        this(shape, accentColor(context), Color.WHITE);
    }

    public TextBadge(BadgeShape shape, int badgeColor, int textColor) {
        this.shape = shape;
        badgePaint.setColor(badgeColor);
        textPaint.setColor(textColor);
        // Centre alignment makes the x given to drawText the middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme does not define colorAccent, which gives
        // red.
        return context.getTheme().resolveAttribute(R.attr.colorAccent, value, true) ? value.data : Color.RED;
    }

    public void setText(String text) {
        this.text = text;
        // invalidateSelf asks the drawable's callback to redraw, so the new text shows.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect region = shape.draw(canvas, getBounds(), badgePaint);
        if (text != null) {
            // The text is 60% of the badge height: 30 px for a 50 px badge.
            textPaint.setTextSize(region.height() * 0.6f);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the glyphs. With ascent -22 and descent 6, the baseline sits 8 px
            // below the centre.
            float baseline = region.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, region.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the shape covers only part of the bounds and the paints may
        // be faded.
        return PixelFormat.TRANSLUCENT;
    }
}
