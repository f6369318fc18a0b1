/*
 * Draws a push-to-talk button that, while pressed, adds a glow sized and faded by the current
 * sound level. The constructor loads the normal, pressed and glow bitmaps. setDecibel turns a
 * level into a rank, setRank checks the rank and redraws, and onDraw turns that rank into the
 * glow's scale and alpha. onTouchEvent sets the pressed flag from touches inside or outside the
 * button circle and passes each change to updatePressedState.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.arcsoft.privarex.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

//自定义可以处理说话录音的View
@NBSInstrumented
public class AudioTalkForXpyView extends AudioTalkView{
	
	/**
	 * The glow's alpha runs from 255 at rank 0 down to 80 at the top rank; all these limits are
	 * static, so they are shared by every instance.
	 */
	private static int maxAlpha = 255;
	private static int minAlpha = 80;
	
	private static float maxScale = 1.8f;
	private static float minScale = 1.0f;
	
	private static int maxRank = 10;

	private Bitmap pulseBitmap;		//点击发言时的光效背景

	public AudioTalkForXpyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		normalBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.talk_back_n);
        pressedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.talk_back_p);
        currentBitmap = normalBitmap;

        pulseBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.talk_back_p_01);
	}


	public void setMaxRange(float maxRange) {

		if(maxRange < 0) {
			throw new IllegalArgumentException("Max range can not be negative.");
		}

		// maxScale is static, so the new value applies to every instance of this view.
		this.maxScale = maxRange;
	}

	public void setMaxRank(int maxRank) {
		if(maxRank < 0) {
			throw new IllegalArgumentException("Max rank can not be negative.");
		}
		// setRank checks ranks against this shared value.
		this.maxRank = maxRank;
	}

	@Override
	public void setRank(int rank) {
		if(rank < 0) {
			throw new IllegalArgumentException("range can not be negative.");
		}

		// Ranks above maxRank throw instead of being clamped.
		if(rank > maxRank) {
			throw new IllegalArgumentException(String.format("range can not large then %s.", maxRank));
		}

		this.rank = rank;
		invalidate();
	}

	@Override
	public void setDecibel(long decibel) {
		//rank: 0~10
		int rank = (int)(decibel / 10);

		// Integer division: 73 gives rank 7 and 9 gives 0. With the default maxRank of 10, any
		// level of 110 or more gives a rank above 10, and setRank throws, as it does for levels of
		// -10 or less.
		setRank(rank);
	}

	/**
     * 对触摸事件的响应 判断按钮的状态
     * 手指在圆内按下时置为按下状态,抬起或取消时恢复正常态
     * 手指移出圆外时直接恢复正常态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean eventHandled = true;
    	
    	// MOVE and other actions inside the circle go to the superclass. A touch outside releases
    	// a held press, and the event is still reported as handled.
    	if(isInsideCircle(event.getX(), event.getY()))
    	{
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	if(! this.pressed) {
	            		this.pressed = true;
	            		updatePressedState(this.pressed);
	            	}
	                break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
					if(this.pressed) {
						this.pressed = false;
						updatePressedState(this.pressed);
					}
					break;
	            default:
	            	eventHandled = super.onTouchEvent(event);
	            	break;
	        }
    	}
    	else
    	{
    		//不在圆形内后直接回复正常态
    		if(this.pressed) {
        		this.pressed = false;
        		updatePressedState(this.pressed);
        	}
    	}
        return eventHandled;
    }
    
    
    @Override
    public void onDraw(Canvas canvas) {
    	// In the layout editor the superclass draws instead, so none of the glow math runs there.
    	if(isInEditMode()){
    		super.onDraw(canvas);
    		return;
    	}

    	// Integer math with the defaults: rank 0 gives 255, rank 5 gives 80 + 175*5/10 = 167, and
    	// rank 10 gives 80, so the glow is most opaque when quiet.
    	int alpha = minAlpha + (maxAlpha - minAlpha) * (maxRank - rank) / maxRank;
    	
    	Paint paint = new Paint();
    	paint.setAlpha(alpha);
    	
    	int viewWidth = getWidth();
    	int viewHeight = getHeight();

    	//绘制
    	if(this.pressed){
    		///背景水波线
    		//要画的是一个圆
    		int pulseWight = (int)(pulseBitmap.getWidth() *  (1 + (maxScale - minScale) * (rank) / maxRank));
    		// The scale grows linearly from 1.0 to maxScale; with the defaults, rank 5 gives 1 +
    		// 0.8*5/10 = 1.4 times the glow bitmap's size.
    		int pulseHeight = (int)(pulseBitmap.getHeight() * (1 + (maxScale - minScale) * (rank) / maxRank));

    		Rect src = new Rect(0, 0, pulseBitmap.getWidth(), pulseBitmap.getHeight());
    		// The glow is centered on the view, so a glow larger than the view spreads past its
    		// edges equally on each side.
    		Rect dest = new Rect(
        			(viewWidth - pulseWight) / 2,
        			(viewHeight - pulseHeight) / 2,
        			(viewWidth + pulseWight) / 2,
        			(viewHeight + pulseHeight) / 2);

    		// The glow is drawn before the button so the button sits on top; only the glow uses
    		// the faded paint.
    		canvas.drawBitmap(pulseBitmap, src, dest, paint);

        	//按钮
        	int buttonL = viewWidth / 2 - currentBitmap.getWidth() / 2;
        	int buttonT = viewHeight / 2 - currentBitmap.getHeight() / 2;
        	canvas.drawBitmap(currentBitmap, buttonL, buttonT, null);
    	}else{
    		//按钮
        	int buttonL = viewWidth / 2 - currentBitmap.getWidth() / 2;
        	int buttonT = viewHeight / 2 - currentBitmap.getHeight() / 2;
        	// When released, only the button is drawn, centered the same way and at full opacity.
        	canvas.drawBitmap(currentBitmap, buttonL, buttonT, null);
    	}
    }
    
}
