/*
 * Sees every touch event before its children do, because dispatchTouchEvent runs ahead of child
 * dispatch, and hands the event to the listeners whether or not a child then consumes it. Tap
 * detection keeps the raw screen position of the last down and compares the up position against
 * the system touch slop.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container that reports the touches passing through it, without taking them from its children:
 * each event to the {@link TouchEventListener}, each tap (a press released near where it started)
 * to the {@link PlayerTouchListener}.
 */
public class LayoutForTouch extends RelativeLayout {

    public interface TouchEventListener {
        void onTouch(MotionEvent event);
    }

    private TouchEventListener touchEventListener;
    private PlayerTouchListener touchedListener;
    private float downX;
    private float downY;

    public LayoutForTouch(Context context) {
        super(context);
    }

    public LayoutForTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutForTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setOnTouchedListener(PlayerTouchListener listener) {
        touchedListener = listener;
    }

    /**
     * Order within one event: the event listener first, then the player listener's onTouch, then
     * tap bookkeeping, then normal dispatch to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEventListener != null) {
            touchEventListener.onTouch(event);
        }
        if (touchedListener != null) {
            touchedListener.onTouch(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the comparison valid even if this layout moves
                    // during the gesture.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement within the slop on both axes counts as a tap: with a slop of 24, a
                    // down at (100, 200) and an up at (110, 215) report a tap at the up position.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downX) <= slop && Math.abs(event.getRawY() - downY) <= slop) {
                        touchedListener.OnTouched(event.getRawX(), event.getRawY());
                    }
                    break;
                default:
                    break;
            }
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Claim the down so the rest of the gesture keeps coming here even over empty space.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
