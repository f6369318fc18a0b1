/*
 * When the rename dialog appears, this feeds the name field a synthetic touch down followed by a
 * touch up, then places the cursor after the last character.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

class RenameShowListener implements android.content.DialogInterface.OnShowListener
{
    final MultiSelectMenuBar outer;
    final EditText editText;
    
    RenameShowListener(MultiSelectMenuBar outer, EditText editText)
    {
        super();
        this.outer = outer;
        this.editText = editText;
    }

    public void onShow(DialogInterface dialog)
    {
        // Simulate a tap on the input so it gets focus, then move the cursor to the end
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP, so together they form one tap.
        int message = 0;
        // Example: a field at left 16 and top 40 gets the tap at 21, 45.
        int x = (editText.getLeft() + 5);
        int y = (editText.getTop() + 5);
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, message, x, y, metaState);
        editText.onTouchEvent(motionEvent);
        downTime = SystemClock.uptimeMillis();
        eventTime = SystemClock.uptimeMillis();
        message = 1;
        x = (editText.getLeft() + 5);
        y = (editText.getTop() + 5);
        metaState = 0;
        motionEvent = MotionEvent.obtain(downTime, eventTime, message, x, y, metaState);
        editText.onTouchEvent(motionEvent);
        // Selecting at the text length moves the cursor to the end rather than the start. For an
        // 8-character name that is position 8.
        editText.setSelection(editText.getText().toString().length());
    }
}
