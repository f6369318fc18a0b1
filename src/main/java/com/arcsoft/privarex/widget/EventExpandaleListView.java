/*
 * An expandable list with pinned headers that tracks touch velocity and swallows mostly horizontal
 * gestures. A move whose horizontal speed is more than half its vertical speed is consumed without
 * reaching the list, and such a release is passed on as a cancel. Down events and mostly vertical
 * motion pass through unchanged. The VelocityTracker is obtained on the first event of a gesture
 * and recycled on release or cancel.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.arcsoft.privarex.Logger;

public class EventExpandaleListView extends PinnedHeaderExpandaleListView{
	
	/**
	 * Lives from the first event of a gesture until its up or cancel; null between gestures.
	 */
	private VelocityTracker velocityTracker;

	public EventExpandaleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EventExpandaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventExpandaleListView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Logger.info("View", "onTouchEvent!!!!!!!!");
		boolean ret = false;
        float xvel = 0;
        float yvel = 0;
        // Created on whichever event arrives first, so a gesture whose down was not seen is still
        // tracked.
        if (velocityTracker == null) {
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        /*
         * Consume mostly horizontal gestures here instead of passing them
         * on to the list.
         */
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                	// Units of 200 ms only scale both speeds, so the ratio test is unaffected.
                	velocityTracker.computeCurrentVelocity(200);
                    xvel = velocityTracker.getXVelocity();
                    yvel = velocityTracker.getYVelocity();
                    Logger.info("View", "onTouchEvent xvel : "+xvel+" yvel : "+yvel);
                    // Horizontal means |x| > |y|/2, i.e. more than about 26.6 degrees from
                    // vertical, e.g. x 30 and y 50 gives 30 > 25. Such moves never reach the list,
                    // so its scrolling stops for the rest of the gesture.
                    if(Math.abs(xvel) > ((Math.abs(yvel)/2))) {
                    	ret  = true;
                    }else{
                    	ret  = super.onTouchEvent(ev);
                    }
                }else{
                   	ret  = super.onTouchEvent(ev);
                }
                
                break;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (velocityTracker != null) {
                	// Speeds are read before the tracker is recycled and cleared, so the next
                	// gesture starts with a new one.
                	velocityTracker.computeCurrentVelocity(1000);
                    xvel = velocityTracker.getXVelocity();
                    yvel = velocityTracker.getYVelocity();

                    velocityTracker.recycle();
                    velocityTracker = null;
                    
                    // A horizontal release reaches the list as a cancel, so it resets its
                    // touch state without a click.
                    if(Math.abs(xvel) > ((Math.abs(yvel)/2))) {
                    	// The copy leaves the incoming event untouched and is recycled right after
                    	// use.
                    	MotionEvent cancel = MotionEvent.obtain(ev);
                    	cancel.setAction(MotionEvent.ACTION_CANCEL);
                    	super.onTouchEvent(cancel);
                    	cancel.recycle();
                    	ret  = true;
                    }else{
                    	ret  = super.onTouchEvent(ev);
                    }
                }else{
                	ret  = super.onTouchEvent(ev);
                }
                
                break;
                
            // Down always reaches the list so it can start its own touch tracking, which a later
            // cancel then ends.
            case MotionEvent.ACTION_DOWN:
            default:
            	ret  = super.onTouchEvent(ev);
            	break;
        }
        
		
		
		return ret;
	}

}
