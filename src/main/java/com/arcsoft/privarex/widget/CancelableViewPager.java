/*
 * A ViewPager with user swiping turned off: touchEnabled is false from both constructors, so both
 * touch hooks return false without consulting the pager.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CancelableViewPager extends ViewPager {
	private boolean touchEnabled;


	public CancelableViewPager(Context context) {
		super(context);
		touchEnabled=false;
	}
	
	public CancelableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchEnabled=false;

	}
	
	public void setCanScroll(boolean enable){
	}
		
	public void setCanNext(boolean enable){
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit && skips super entirely while disabled, so the pager never starts a
		// drag or steals touches from its children.
		return touchEnabled && super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){  
		return touchEnabled && super.onTouchEvent(event);
	}  

}
