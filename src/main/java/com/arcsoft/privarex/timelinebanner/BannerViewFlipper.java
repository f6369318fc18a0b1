/*
 * Turns vertical touch gestures on a banner flipper into swipes or taps. A drag of more than 50
 * pixels flips to the previous or next child with vertical slide animations. A shorter drag is
 * reported as a tap on the current view through the callback.
 */
package com.arcsoft.privarex.timelinebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.arcsoft.privarex.R;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BannerViewFlipper extends ViewFlipper {
	private BannerViewFlipperCallback callback;
	
	private float downY;
	private float upY;
	
	private Context context;

	public void setBannerViewFlipperCallback(BannerViewFlipperCallback callback) {
		this.callback = callback;
	}

	public BannerViewFlipper(Context context) {
		super(context);
		this.context = context;
	}
	
	public BannerViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		switch (event.getAction()){
		
		// Returning true on down lets the later move and up events of this gesture reach this
		// view.
		case MotionEvent.ACTION_DOWN:
			ret = true;
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			ret = true;
			
			upY = event.getY();
			// A drag from y=100 to y=170 moves 70 pixels downward and shows the previous child,
			// while 100 to 130 falls through as a tap.
			if(upY - downY > 50 && getChildCount() > 1) {
				setInAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_top_in));
			    setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_bottom_out));
				showPrevious();
			}else if(downY - upY > 50 && getChildCount() > 1) {
				setInAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_bottom_in));
				setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_top_out));
				showNext();
				
				// Restores the downward animations so that later automatic flips use them.
				setInAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_top_in));
			    setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_bottom_out));
			}else if (null != callback) {
				callback.onBannerClicked(this.getCurrentView());
			}
			
			break;
		}
		
		return ret;
	}
	
	public View getNextView() {
		View next = null;
		
		// With three children and child 2 displayed, index 3 is out of range, so the method wraps
		// to child 0.
		int nextIndex = getDisplayedChild() + 1;
		if(nextIndex < getChildCount()) {
			next = getChildAt(nextIndex);
		}
		else {
			next = getChildAt(0);
		}
		
		return next;
	}

	public interface BannerViewFlipperCallback {
		@Instrumented
        public void onBannerClicked(View view);
    }

}
