/*
 * Draws a round sound-level meter behind the view's image: an outer ring, an arc whose sweep
 * follows decile, and a filled inner circle. setDecile clamps the new level and animates the
 * shared decile field toward it over 300 ms, repainting on each frame. setActive(false) stops
 * those updates. initialize converts sizes to pixels from the display density and then configures
 * the three paints.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.arcsoft.privarex.AppConfig;

public class AudioTalkForHeMuView extends ImageView
{
    private int arcColor = 451149943;
    private int trackColor = -7355617;
    private int fillColor = -1834889;

    private final Paint arcPaint = new Paint();

    private final Paint trackPaint = new Paint();

    private final Paint fillPaint = new Paint();

    private float maxDecile = 100.0F;

    private float density = 1.0F;

    private float strokeWidth = 4.0F;

    private float padding = 15.0F;

    /**
     * While false, animation frames that are still running stop changing decile and stop
     * repainting.
     */
    boolean active = true;

    private RectF arcBounds = new RectF();

    /**
     * Starts at a third of the range, about 33.3 of 100.
     */
    float decile = this.maxDecile / 3.0F;

    public AudioTalkForHeMuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        this.density = getResources().getDisplayMetrics().density;

        this.strokeWidth = this.density * 2.0F;
        this.padding *= this.density;

        if (AppConfig.useAlternateTalkStyle) {
            this.arcColor = 451149943;
            this.trackColor = -1834889;
            this.fillColor = -1834889;
            this.padding = (6.0F * this.density);
        }

        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.trackPaint.setColor(this.trackColor);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.strokeWidth);

        this.arcPaint.setColor(this.arcColor);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.strokeWidth);
    }

    public void setDecile(float decile)
    {
        // An equal value returns before clamping, so no animation is restarted.
        if (this.decile == decile) {
            return;
        }

        float oldDecile = this.decile;

        if (decile < 0.0F)
            decile = 0.0F;
        else if (decile > this.maxDecile)
            decile = this.maxDecile;

        // The animation starts from the current decile, which may be a value from an animation
        // still in progress, so the new level continues from what is on screen.
        animateDecile(this.decile, decile);
    }

    private void animateDecile(final float fromDecile, final float toDecile)
    {
        cancelAnimation();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (AudioTalkForHeMuView.this.active) {
                    // Linear blend of the two levels by interpolated time; for example, 30 to 90
                    // at time 0.5 gives 60.
                    AudioTalkForHeMuView.this.decile = (fromDecile + (toDecile - fromDecile) * interpolatedTime);
                    AudioTalkForHeMuView.this.invalidate();
                }
            }
        };
        a.setDuration(300L);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(a);
    }

    public void setActive(boolean active) {
        this.active = active;

        if (!this.active)
            cancelAnimation();
    }

    private void cancelAnimation()
    {
        Animation animation = getAnimation();

        if (animation != null) {
            animation.cancel();
            clearAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, reduced by the stroke width so the stroke stays
        // inside the view.
        float radius = ((getWidth() < getHeight() ? getWidth() : getHeight()) - this.strokeWidth) / 2.0F;

        float innerRadius = radius;
        // The inner circle shrinks by padding only when the left padding exceeds it; otherwise
        // both radii are equal and only the filled circle is drawn.
        if (getPaddingLeft() > this.padding) {
            innerRadius -= this.padding;
        }

        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        // The level ring is only drawn when there is room around the inner circle
        if (radius > innerRadius) {
            canvas.drawCircle(cx, cy, radius, this.arcPaint);

            // The sweep is centred on 90 degrees, the bottom of the circle; decile 50 of 100 gives
            // 180 degrees starting at 0, which covers the lower half.
            float sweeps = 360.0F * this.decile / this.maxDecile;

            this.arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(this.arcBounds, 90.0F - sweeps / 2.0F, sweeps, false, this.trackPaint);
        }

        canvas.drawCircle(cx, cy, innerRadius, this.fillPaint);

        super.onDraw(canvas);
    }
}
