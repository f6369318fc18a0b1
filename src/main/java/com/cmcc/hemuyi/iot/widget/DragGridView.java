/*
 * Grid view that turns a long press into a drag. The long-click listener records the pressed
 * position in dragPosition and tells the DragListener. onTouchEvent then reports each crossing
 * from one item position to another to the OnChanageListener and moves dragPosition along with it.
 * Lifting or cancelling the touch clears the drag and tells the DragListener again. While
 * dragPosition is INVALID_POSITION, touches take the normal grid path, so scrolling and clicks
 * behave as usual.
 */
package com.cmcc.hemuyi.iot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items are reordered by dragging: a long press picks an item up, moving over another
 * item reports the move from one position to the other, and lifting the finger drops it.
 */
public class DragGridView extends GridView {

    /** Told when an item is picked up and when it is dropped. */
    public interface DragListener {
        void startDrag();

        void stopDrag();
    }

    /** Told each time the dragged item moves from one position to another. */
    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private DragListener dragListener;
    private OnChanageListener changeListener;
    /**
     * INVALID_POSITION means no drag is in progress; any other value is the grid position the
     * dragged item now occupies.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                if (dragListener != null) {
                    dragListener.startDrag();
                }
                // Returning true marks the long press as handled by the grid.
                return true;
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnChangeListener(OnChanageListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A move is reported only when the finger is over an item other than the current
                // one. For example, moving from item 2 onto item 5 calls onChange(2, 5), and later
                // moves are then measured from 5. Moving over gaps between items reports nothing.
                if (position != INVALID_POSITION && position != dragPosition) {
                    if (changeListener != null) {
                        changeListener.onChange(dragPosition, position);
                    }
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like a drop, so the drag never stays stuck after the system
                // takes the gesture away.
                dragPosition = INVALID_POSITION;
                if (dragListener != null) {
                    dragListener.stopDrag();
                }
                break;
        }
        // During a drag every event is consumed, so the grid does not scroll under the finger.
        return true;
    }
}
