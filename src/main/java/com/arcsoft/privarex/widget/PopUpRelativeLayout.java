/*
 * Draws an optional speech-bubble background behind the layout's children. The bubble is a
 * rectangle inset by margin with a triangular arrow centred on its bottom edge, filled with a
 * shadowed paint and outlined in gray. setPopUpBgVisible switches the bubble on or off and sets
 * padding so the children sit inside it.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcc.hemuyi.R;

public class PopUpRelativeLayout extends RelativeLayout {
	
	private int strokeWidth = 2;
	private int arrowHeight = 40;
	private int margin = 20;
	private int shadowOffset = 5;
	
	private boolean popUpBgVisible = false;
	
	private Paint fillPaint;
	private Paint strokePaint;
	
	public PopUpRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initPaints();
	}

	public PopUpRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
		initPaints();
	}
	
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.clr_camera_list_bg));

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (popUpBgVisible) {
			fillPaint.setShadowLayer(margin, shadowOffset / 2, shadowOffset , Color.GRAY);
			
			// A software layer is set so the shadow layer on the fill paint is rendered.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			Path path = new Path();
			path.moveTo(margin, margin);
			path.lineTo(margin, getHeight() - margin - arrowHeight);
			
			// Example: a 400x300 view. The arrow's base runs from x 180 to 220 at y 240, and its
			// tip is at (200, 270), so the arrow sticks out 30 px, a quarter of arrowHeight short
			// of it.
			path.lineTo(getWidth()/2 - arrowHeight/2, getHeight() - margin - arrowHeight);
			path.lineTo(getWidth()/2, getHeight() - margin - arrowHeight/4);
			path.lineTo(getWidth()/2 + arrowHeight/2, getHeight() - margin - arrowHeight);
			path.lineTo(getWidth() - margin, getHeight() - margin - arrowHeight);
			
			path.lineTo(getWidth() - margin, margin);
			path.close();
			canvas.drawPath(path, fillPaint);
			canvas.drawPath(path, strokePaint);
			
		}
	}

	public void setPopUpBgVisible(boolean popUpBgVisible) {
		this.popUpBgVisible = popUpBgVisible;
		
		if(popUpBgVisible) {
			// With the defaults, padding is 21 on the left and top, 22 on the right and 62 at the
			// bottom. This keeps children inside the stroke and above the arrow.
			setPadding(margin + strokeWidth - 1, margin + strokeWidth - 1, margin + strokeWidth, margin + strokeWidth + arrowHeight);
		} else {
			setPadding(0, 0, 0, 0);
		}
	} 
}
