/*
 * Edit field that draws a 2-pixel square outline around itself, in one colour while focused and
 * another otherwise, underneath the normal text drawing.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithColor extends EditText {
	public EditTextWithColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setBackgroundColor(-1);  
    }
	  
	  @Override
	  protected void onDraw(Canvas canvas) {
	    Paint paint = new Paint();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(2);
		if(isFocused()) {
			paint.setColor(Color.parseColor("#00B1FF"));
		}else {
			paint.setColor(Color.parseColor("#5089C1"));
		}
	    // Scroll offsets are added so the outline stays on the visible bounds when the text
	    // scrolls, and a corner radius of 0 gives square corners.
	    RectF rect = new RectF(1+getScrollX(), 1+getScrollY(), getWidth()-1 + getScrollX(), getHeight() + getScrollY()-2);         
	    canvas.drawRoundRect(rect, 0, 0, paint);         
	    super.onDraw(canvas);
	  }

}
