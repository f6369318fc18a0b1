/*
 * Draws a circular progress indicator. It paints an arc whose ends are trim fractions of a full
 * turn plus a rotation, then an optional triangular arrowhead at the arc's end, then a disc in the
 * background colour over it while alpha is below 255. Setters store state, and several ask the
 * Drawable.Callback to invalidate so the owner redraws by calling draw with its bounds. setColors
 * must be called before draw, which indexes the colors array. storeOriginals and the saved getters
 * keep a snapshot of the trims and rotation.
 */
package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class MaterialProgressPainter {
    private final RectF arcBounds = new RectF();
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private float startTrim = 0.0f;
    private float endTrim = 0.0f;
    private float rotation = 0.0f;
    /**
     * This is only a recorded value; strokePaint keeps its default width until setStrokeWidth is
     * called.
     */
    private float strokeWidth = 5.0f;
    /**
     * Distance the arc is drawn inside the bounds; setInsets replaces it.
     */
    private float strokeInset = 2.5f;
    private final Paint backgroundPaint = new Paint();
    /**
     * Receives invalidation requests, always with null as the drawable argument.
     */
    private final Drawable.Callback callback;
    private int[] colors;
    /**
     * Index into colors, used for both the arc and the arrow; setColors resets it to 0.
     */
    private int colorIndex;
    private float savedStartTrim;
    private float savedEndTrim;
    private float savedRotation;
    private boolean showArrow;
    private Path arrowPath;
    private float arrowScale;
    /**
     * Radius of the circle the arc follows; setInsets uses it to derive the inset, and drawArrow
     * uses it to place the arrow.
     */
    private double centerRadius;
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Starts at 0, so until setAlpha is called, draw covers the arc with a fully opaque background
     * disc.
     */
    private int alpha;
    private int backgroundColor;

    public MaterialProgressPainter(Drawable.Callback callback) {
        this.callback = callback;
        this.strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setArrowDimensions(float widthArrow, float heightArrow) {
        this.arrowWidth = (int) widthArrow;
        this.arrowHeight = (int) heightArrow;
    }

    public void draw(Canvas c, Rect bounds) {
        RectF arcBounds = this.arcBounds;
        arcBounds.set(bounds);
        // With the default inset 2.5 and stroke width 5, half the stroke lies inside the inset, so
        // the stroke stays within the bounds.
        arcBounds.inset(this.strokeInset, this.strokeInset);

        // Trims and rotation are fractions of a turn: start 0.1, end 0.35 and rotation 0.25 give a
        // startAngle of 126, an endAngle of 216 and a 90 degree sweep.
        float startAngle = (startTrim + rotation) * 360.0f;
        float endAngle = (endTrim + rotation) * 360.0f;
        float sweepAngle = endAngle - startAngle;

        strokePaint.setColor(colors[colorIndex]);

        // useCenter is false, so only the open arc is stroked, not a wedge.
        c.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);

        // drawArrow leaves the canvas rotated. The background disc below is centred on the same
        // pivot, so it lands in the same place.
        drawArrow(c, startAngle, sweepAngle, bounds);

        // Cover with the background color while not fully opaque
        if (alpha < 255) {
            backgroundPaint.setColor(backgroundColor);
            // The cover uses the complement of alpha: alpha 200 draws the disc at 55, so a lower
            // alpha hides more of the arc.
            backgroundPaint.setAlpha(255 - alpha);
            // The radius uses integer division, so an odd width of 41 gives 20.
            c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2, backgroundPaint);
        }
    }

    private void drawArrow(Canvas c, float startAngle, float sweepAngle, Rect bounds) {
        if (showArrow) {
            // The path is created on the first draw and reset on every later one.
            if (arrowPath == null) {
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }
            // Adjust the position of the triangle so that it is inset as
            // much as the arc, but also centered on the arc.
            float inset = (int) strokeInset / 2 * arrowScale;
            // cos(0) and sin(0) are 1 and 0, so the arrow is first placed centerRadius to the
            // right of the centre, at 0 degrees; the rotation below carries it to the arc's end.
            float x = (float) (centerRadius * Math.cos(0) + bounds.exactCenterX());
            float y = (float) (centerRadius * Math.sin(0) + bounds.exactCenterY());

            // The triangle has a flat top edge arrowWidth*arrowScale long and an apex
            // arrowHeight*arrowScale below its left end's midpoint; it is then shifted to the
            // 0-degree point, less the inset.
            arrowPath.moveTo(0, 0);
            arrowPath.lineTo(arrowWidth * arrowScale, 0);
            arrowPath.lineTo((arrowWidth * arrowScale / 2), (arrowHeight * arrowScale));
            arrowPath.offset(x - inset, y);
            arrowPath.close();
            // draw a triangle
            fillPaint.setColor(colors[colorIndex]);
            // Rotating by the end angle minus 5 degrees puts the arrow just behind the arc's end;
            // start 126 and sweep 90 rotate it by 211 degrees about the centre.
            c.rotate(startAngle + sweepAngle - 5, bounds.exactCenterX(), bounds.exactCenterY());
            c.drawPath(arrowPath, fillPaint);
        }
    }

    public void setColorFilter(ColorFilter filter) {
        strokePaint.setColorFilter(filter);
        invalidateSelf();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStartTrim(float startTrim) {
        this.startTrim = startTrim;
        invalidateSelf();
    }


    public float getStartTrim() {
        return startTrim;
    }

    public float getSavedStartTrim() {
        return savedStartTrim;
    }

    public float getSavedEndTrim() {
        return savedEndTrim;
    }

    public void setEndTrim(float endTrim) {
        this.endTrim = endTrim;
        invalidateSelf();
    }

    public float getEndTrim() {
        return endTrim;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    /**
     * With a positive centerRadius and a non-negative edge, the inset is half the smaller edge
     * minus the radius: 100 by 80 with radius 30 gives 40 - 30 = 10. Otherwise it is half the
     * stroke width rounded up, 3 for a width of 5.
     */
    public void setInsets(int width, int height) {
        final float minEdge = (float) Math.min(width, height);
        float insets;
        if (centerRadius <= 0 || minEdge < 0) {
            insets = (float) Math.ceil(strokeWidth / 2.0f);
        } else {
            insets = (float) (minEdge / 2.0f - centerRadius);
        }
        this.strokeInset = insets;
    }

    /**
     * @param centerRadius inner radius of the circle the progress
     *                     bar will inscribe.
     */
    public void setCenterRadius(double centerRadius) {
        this.centerRadius = centerRadius;
    }

    public double getCenterRadius() {
        return centerRadius;
    }

    public void setShowArrow(boolean show) {
        // Only an actual change invalidates, so repeated calls with the same value cause no
        // redraw.
        if (showArrow != show) {
            showArrow = show;
            invalidateSelf();
        }
    }

    public void setArrowScale(float scale) {
        if (scale != arrowScale) {
            arrowScale = scale;
            invalidateSelf();
        }
    }

    public float getSavedRotation() {
        return savedRotation;
    }


    /**
     * Snapshots the current trims and rotation for the getSaved getters.
     */
    public void storeOriginals() {
        savedStartTrim = startTrim;
        savedEndTrim = endTrim;
        savedRotation = rotation;
    }

    /**
     * Zeroes both the snapshot and the live trims and rotation; each setter call invalidates,
     * three in all.
     */
    public void restoreOriginals() {
        savedStartTrim = 0;
        savedEndTrim = 0;
        savedRotation = 0;

        setStartTrim(0);
        setEndTrim(0);
        setRotation(0);
    }

    /**
     * The callback receives no drawable, so it cannot tell which drawable asked to be redrawn.
     */
    private void invalidateSelf() {
        callback.invalidateDrawable(null);
    }

    /**
     * Keeps the array reference itself. An empty array makes draw fail on the index and makes
     * goToNextColor throw ArithmeticException from the modulo.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        // if colors are reset, make sure to reset the color index as well
        setColorIndex(0);
    }

    /**
     * There is no range check, so the index must lie within colors, since draw reads
     * colors[colorIndex].
     */
    public void setColorIndex(int index) {
        colorIndex = index;
    }


    public void goToNextColor() {
        // Wraps around: with 3 colours, index 2 advances to 0.
        colorIndex = (colorIndex + 1) % (colors.length);
    }
}
