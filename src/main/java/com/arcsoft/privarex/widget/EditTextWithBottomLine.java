/*
 * An EditText that draws a bracket-shaped underline along its bottom edge before its text: an
 * accent color when focused, light grey when not, or transparent when drawDefaultLine is false.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithBottomLine extends EditText {
	private final int insetX = 3;
	private final int insetY = 3;
	private boolean drawDefaultLine = true;

	public EditTextWithBottomLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint and Path are built on every draw.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		if (isFocused()) {// 有焦点
			paint.setColor(Color.parseColor("#EA5621"));
		} else {
			if (drawDefaultLine) {
				paint.setColor(Color.rgb(200, 200, 200));
			} else {
				paint.setColor(Color.TRANSPARENT);
			}
		}
		Path path = new Path();
		// Adding the scroll offsets keeps the line at the view's bottom edge while the text
		// content scrolls. With width 300 and height 50, the end ticks run from y 42 to 47 at x 3
		// and x 297, joined by a line at y 47.
		path.setLastPoint(0 + insetX + getScrollX(), getHeight() - 5 + getScrollY() - insetY);
		path.moveTo(0 + insetX + getScrollX(), getHeight() - 5 + getScrollY() - insetY);
		path.lineTo(0 + insetX + getScrollX(), getHeight() + getScrollY() - insetY);
		path.moveTo(0 + insetX + getScrollX(), getHeight() + getScrollY() - insetY);
		path.lineTo(getWidth() + getScrollX() - insetX, getHeight() + getScrollY() - insetY);
		path.moveTo(getWidth() + getScrollX() - insetX, getHeight() + getScrollY() - insetY);
		path.lineTo(getWidth() + getScrollX() - insetX, getHeight() - 5 + getScrollY() - insetY);
		path.moveTo(getWidth() + getScrollX() - insetX, getHeight() - 5 + getScrollY() - insetY);

		canvas.drawPath(path, paint);

		// super draws after the line, so text and cursor appear over it.
		super.onDraw(canvas);
	}
}
