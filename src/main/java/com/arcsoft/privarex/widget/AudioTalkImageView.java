/*
 * A talk button: a touch that goes down inside the circle inscribed by the view's width reports
 * onPressed, and lifting, cancelling or sliding out reports onReleased to a single
 * AudioTalkViewListener. The pressed flag makes sure each start and each stop is sent once, and
 * onPressedChanged gates both on the microphone permission.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.utils.PermissionUtils;

public class AudioTalkImageView extends ImageView {
	
	/**
     * 按钮被按下标志
     */
    private boolean pressed = false;
    
    private AudioTalkViewListener listener = null;

	public AudioTalkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * 对触摸事件的响应 判断按钮的状态
     * 手指在圆内按下时置为按下状态,抬起或取消时恢复正常态
     * 手指移出圆外时直接恢复正常态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean eventHandled = true;
    	
    	// Only DOWN, UP and CANCEL inside the circle change state; other actions inside go to
    	// ImageView, and a touch outside releases a held press and returns true.
    	if(isInsideCircle(event.getX(), event.getY()))
    	{
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	// The flag skips repeated DOWNs so that onPressed fires once per press.
	            	if(! this.pressed)
	            	{
	            		this.pressed = true;
	            		onPressedChanged(this.pressed);
	            	}
	                break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
					if(this.pressed)
					{
						this.pressed = false;
						onPressedChanged(this.pressed);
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
    		if(this.pressed)
        	{
        		this.pressed = false;
        		onPressedChanged(this.pressed);
        	}
    	}
        return eventHandled;
    }
    
	public void setAudioTalkViewListener(AudioTalkViewListener listener)
	{
		// Replaces any earlier listener; passing null stops the callbacks.
		this.listener = listener;
	}
    
    private boolean isInsideCircle(float touchX, float touchY) {
		
        // Distance from the touch to the view's center, using integer halves of the width and
        // height.
        double result = Math.sqrt( 
        		Math.pow(touchX - this.getWidth()/2, 2)
        		+ Math.pow(touchY - this.getHeight()/2, 2) );
        
        // The radius is half the width even when the height differs; in a 100×100 view a touch at
        // (80, 80) is about 42.4 from the center and counts as inside.
        if (result <= this.getWidth() / 2) {
            return true;
        }
        else {
            return false;
        }
    }
	
    /**
     * getContext() must be an Activity or the cast throws. Both start and stop are reported only
     * while the record permission is granted; on start a missing permission is requested (code 3).
     */
    private void onPressedChanged(boolean pressed)
	{
    	if(pressed) {
			if(PermissionUtils.requestPermissionsIfNeeded((Activity)getContext(),PermissionUtils.microphonePermissions, 3)){
				if(listener != null) {
					listener.onPressed();
				}
			}

    	}
    	else {
			if(PermissionUtils.hasPermissions((Activity)getContext(),PermissionUtils.microphonePermissions)){
				if(listener != null) {
					listener.onReleased();
				}
			}

        }
	}
    
}
