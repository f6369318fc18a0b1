/*
 * Works as a pull-down header whose inflated content starts at zero height; callers grow or shrink
 * it with setVisibleHeight and read it back with getVisibleHeight. setState switches the tip text
 * and the two spinners between pull (0), release (1) and refreshing (2).
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.R;

public class CameraListHeaderView extends LinearLayout {

	private View contentView;
	
	private int state = 0;

	private TextView tipsText;
	private View firstSpinner;
	private View secondSpinner;
	
	public CameraListHeaderView(Context context) {
		super(context);
        initLayout(context);
	}
	
	public CameraListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initLayout(context);
	}

    private void initLayout(Context context) {
        // A zero starting height keeps the header hidden until a pull sets it.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		contentView = LayoutInflater.from(context).inflate(R.layout.camera_list_header, null);
		addView(contentView, params);

		firstSpinner = contentView.findViewById(R.id.camera_list_header_pb_loading1);
		secondSpinner = contentView.findViewById(R.id.camera_list_header_pb_loading2);

		tipsText = (TextView) contentView.findViewById(R.id.camera_list_header_tv_loading_tips);
    }
	
	public void setState(int state) {
		// Calls with the current state return early, so the views are touched only on a change.
		if(state == this.state) {
			return;
		}
		
		// Only state 2 shows the second spinner; every other value shows the first, and an unknown
		// value keeps the old text but is still stored.
		if(state == 2) {
			firstSpinner.setVisibility(GONE);
			secondSpinner.setVisibility(VISIBLE);
		} else {
			firstSpinner.setVisibility(VISIBLE);
			secondSpinner.setVisibility(GONE);
		}
		
		switch (state) {
		case 0:
            tipsText.setText(R.string.camera_list_scroll_refresh);
			break;
		case 1:
			tipsText.setText(R.string.camera_list_release_refresh);
			break;
		case 2:
			tipsText.setText(R.string.camera_list_refreshing);
			break;
		default:
			break;
		}
		

		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0.
		if(height < 0) {
			height = 0;
		}
		
		LayoutParams params = (LayoutParams)contentView.getLayoutParams();
		params.height = height;
		
		contentView.setLayoutParams(params);
	}
	
	public int getVisibleHeight() {
		// Returns the laid-out height, which catches up with setVisibleHeight only after the next
		// layout pass.
		return contentView.getHeight();
	}
}
