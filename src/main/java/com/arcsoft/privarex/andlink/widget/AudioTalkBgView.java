/*
 * Draws in onDraw and, while waving() is true, schedules its own next frame, so the rings animate
 * until the view is neither selected nor held. A wave starts from setSelected or from a touch-down
 * here, and each start resets waveStart so the first ring begins at the edge. Touch handling takes
 * over only when a listener is set and the view is enabled.
 */
package com.arcsoft.privarex.andlink.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round talk button of the player bar. It draws a filled circle with an outline; while the
 * user talks (selected, or held down) rings spread out from it as a volume wave whose strength
 * follows {@link #setDecibel(long)}. A press-and-hold listener hears the press, the release and a
 * press dragged off the button.
 */
public class AudioTalkBgView extends View {

    public interface AudioTalkViewListener {
        /** The button was pressed: talking starts. */
        void onTouchDone();

        /** The press was dragged off the button. */
        void onTouchCancel();

        /** The button was released. */
        void onTouchUp();
    }

    private static final long WAVE_PERIOD_MS = 1200;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AudioTalkViewListener listener;
    private boolean holding;
    private long waveStart;
    /**
     * Volume clamped to 0..100; it scales how far the rings spread.
     */
    private int level;

    public AudioTalkBgView(Context context) {
        this(context, null);
    }

    public AudioTalkBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        bgPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFCCCCCC);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
    }

    public void setAudioTalkViewListener(AudioTalkViewListener listener) {
        this.listener = listener;
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /** Radius of the button circle, inside the room the wave needs. */
    public int getRadius() {
        // A third of the shorter side, which leaves a third on each side for the wave; for
        // example, a 300x240 view gives radius 80 and 40 px of room.
        return Math.min(getWidth(), getHeight()) / 3;
    }

    /** The talk volume; 0 shows a calm wave. */
    public void setDecibel(long decibel) {
        // Clamped before the cast, so large or negative values cannot overflow the int; for
        // example, 250 becomes 100 and -5 becomes 0.
        level = (int) Math.max(0, Math.min(decibel, 100));
        invalidate();
    }

    private boolean waving() {
        return isSelected() || holding;
    }

    @Override
    public void setSelected(boolean selected) {
        // Restarts the phase only when a new wave begins, so selecting the view while it is held
        // keeps the running animation.
        if (selected && !waving()) {
            waveStart = System.currentTimeMillis();
        }
        super.setSelected(selected);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holding = true;
                waveStart = System.currentTimeMillis();
                invalidate();
                listener.onTouchDone();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to the view, so values below 0 or past its size are off
                // the button. Once holding is false, later moves and the up event report nothing.
                if (holding && (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth()
                        || event.getY() > getHeight())) {
                    holding = false;
                    invalidate();
                    listener.onTouchCancel();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (holding) {
                    holding = false;
                    invalidate();
                    listener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        if (waving()) {
            float room = Math.min(cx, cy) - radius;
            // For example, a 300x240 view with radius 80 has 40 px of room: level 0 reaches 20 px
            // past the edge and level 100 reaches 40 px.
            float reach = room * (0.5f + level / 200f);
            // The fraction 0..1 of the current period since the wave started; for example, 1800 ms
            // in gives 600/1200 = 0.5.
            float phase = ((System.currentTimeMillis() - waveStart) % WAVE_PERIOD_MS) / (float) WAVE_PERIOD_MS;
            for (int i = 0; i < 2; i++) {
                // The second ring runs half a period behind the first, and each ring fades as it
                // grows until it is transparent at full reach.
                float p = (phase + i * 0.5f) % 1f;
                wavePaint.setColor(strokePaint.getColor());
                wavePaint.setAlpha((int) (255 * (1 - p)));
                canvas.drawCircle(cx, cy, radius + reach * p, wavePaint);
            }
            postInvalidateOnAnimation();
        }
        // The circle is drawn last so that its fill and outline sit on top of the rings' inner
        // ends.
        canvas.drawCircle(cx, cy, radius, bgPaint);
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }
}
