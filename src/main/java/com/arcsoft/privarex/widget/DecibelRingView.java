package com.arcsoft.privarex.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Talk button that draws its current bitmap centred and, while pressed, a ring behind it that
 * grows and fades with the rank. Touches inside the circle press and release it, and sliding
 * outside releases it. The limits are static, so setMaxRange and setMaxRank change them for every
 * instance.
 */
public class DecibelRingView extends AudioTalkView {
    private static int maxAlpha = 255;
    private static int minAlpha = 80;
    /**
     * Largest ring scale, reached at maxRank; the ring grows from minScale up to this.
     */
    private static float maxRange = 1.8F;
    private static float minScale = 1.0F;
    private static int maxRank = 10;
    private Bitmap ringBitmap;

    protected DecibelRingView() {
        super(null, null);
    }

    public void setMaxRange(float range) {
        if (range < 0.0F) {
            throw new IllegalArgumentException("Max range can not be negative.");
        } else {
            // Static, so this changes the ring growth for all instances.
            maxRange = range;
        }
    }

    public void setMaxRank(int rank) {
        if (rank < 0) {
            throw new IllegalArgumentException("Max rank can not be negative.");
        } else {
            // Static, so this changes the rank limit and alpha steps for all instances.
            maxRank = rank;
        }
    }

    @Override
    public void setRank(int rank) {
        // Ranks run from 0 to maxRank inclusive; anything outside throws instead of being clamped.
        if (rank < 0) {
            throw new IllegalArgumentException("range can not be negative.");
        } else if (rank > maxRank) {
            throw new IllegalArgumentException(String.format("range can not large then %s.", new Object[]{maxRank}));
        } else {
            this.rank = rank;
            this.invalidate();
        }
    }

    @Override
    public void setDecibel(long decibel) {
        // Tenths of the decibel value: 73 becomes rank 7, while 120 becomes 12 and throws against
        // the default limit of 10.
        this.setRank((int)(decibel / 10L));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (this.isInsideCircle(event.getX(), event.getY())) {
            switch(event.getAction()) {
                // Action 0 is down, 1 up and 3 cancel; other actions inside the circle go to
                // View's default handling.
                case 0:
                    if (!this.pressed) {
                        this.pressed = true;
                        this.updatePressedState(this.pressed);
                    }
                    break;
                case 1:
                case 3:
                    if (this.pressed) {
                        this.pressed = false;
                        this.updatePressedState(this.pressed);
                    }
                    break;
                default:
                    handled = super.onTouchEvent(event);
                    break;
            }
        } else if (this.pressed) {
            // A finger that slides out of the circle releases the press, and touches outside still
            // report handled.
            this.pressed = false;
            this.updatePressedState(this.pressed);
        }

        return handled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.isInEditMode()) {
            super.onDraw(canvas);
        } else {
            int alphaRange = maxAlpha - minAlpha;
            // Alpha falls linearly with rank: rank 0 gives 255, rank 4 gives 80 + 175 * 6 / 10 =
            // 185, rank 10 gives 80.
            int alpha = minAlpha + alphaRange * (maxRank - this.rank) / maxRank;
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            int width = this.getWidth();
            int height = this.getHeight();
            if (this.pressed && this.ringBitmap != null) {
                // Scale is 1 plus 0.8 times rank over maxRank, so at rank 5 of 10 a 100 px ring
                // draws 140 px wide, centred on the view.
                int ringWidth = (int)((float)this.ringBitmap.getWidth() * ((maxRange - minScale) * (float)this.rank / (float)maxRank + 1.0F));
                int ringHeight = (int)((float)this.ringBitmap.getHeight() * ((maxRange - minScale) * (float)this.rank / (float)maxRank + 1.0F));
                canvas.drawBitmap(this.ringBitmap, new Rect(0, 0, this.ringBitmap.getWidth(), this.ringBitmap.getHeight()), new Rect((width - ringWidth) / 2, (height - ringHeight) / 2, (ringWidth + width) / 2, (ringHeight + height) / 2), paint);
            }

            int left = width / 2 - this.currentBitmap.getWidth() / 2;
            int top = height / 2 - this.currentBitmap.getHeight() / 2;
            // Drawn without the paint, so the centre bitmap stays fully opaque and unscaled.
            canvas.drawBitmap(this.currentBitmap, (float)left, (float)top, (Paint)null);
        }
    }
}
