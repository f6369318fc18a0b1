/*
 * Rebuilds all rows from the adapter whenever the current item changes, so its children are always
 * the three equally weighted rows around currentItem. Touch acts only on release, turning the drag
 * distance or the tap position into a step count.
 */
package com.cmcc.hemuyi.iot.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcc.hemuyi.iot.view.wheel.adapter.ArrayWheelAdapter;

/**
 * Vertical picker: shows the item before, the current item and the item after. Dragging up or down
 * moves the current item by one per row height dragged; tapping the row above or below selects it.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter starts at the first item.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0)
            return;
        // Clamped to the items: index 12 with 10 items becomes 9.
        currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null)
            return;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Indexes run from currentItem-1 to currentItem+1; at either end the adapter gives an
            // empty row for -1 or for the count.
            int index = currentItem - VISIBLE_ITEMS / 2 + i;
            View row = adapter.getItem(index, this);
            // Neighbouring rows are dimmed to 40%.
            row.setAlpha(index == currentItem ? 1f : 0.4f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // Returning true on down is needed to receive the up event.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getHeight() > 0) {
            float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
            float dy = event.getY() - downY;
            // Dragging up (negative dy) moves to later items. In a 300 px view rows are 100 px, so
            // a 160 px upward drag gives 2 steps.
            int steps = Math.round(-dy / rowHeight);
            if (steps == 0)
                steps = (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
            setCurrentItem(currentItem + steps);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
