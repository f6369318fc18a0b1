/*
 * Pull-to-refresh header for the recorded list, built like the camera list header but with its own
 * layout and ids. It uses the same camera list hint strings. The content starts at zero height,
 * and setVisiableHeight reveals it as the user pulls.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class RecordedListHeader extends LinearLayout {

	/**
	 * Values setState expects from the caller; only equality is checked.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * header 的受力情况
	 */
	private int state = STATE_NORMAL;

	private TextView hintText;
	/**
	 * 2种加载的
	 */
	private View loadingView1, loadingView2;
	/**
	 * 布局
	 */
	private View container;
	
	public RecordedListHeader(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 初始化布局
	 * @param context
	 */
	private void initViews(Context context) {
		// 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // The layout's root must be a RelativeLayout, or this cast throws.
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_switch, null);
        this.addView(container, lp);
        
        loadingView1 = container.findViewById(R.id.recorded_list_header_pb_loading1);
        loadingView2 = container.findViewById(R.id.recorded_list_header_pb_loading2);
        hintText = (TextView) container.findViewById(R.id.recorded_list_header_tv_loading_tips);
	}
	
	   /**
	    * Same state again is ignored. Refreshing shows only the second loading view, and any other
	    * value shows the first. An unknown value is stored without changing the hint.
	    */
	   public void setState(int state) {
	        if (state != this.state) {
	            if (state == STATE_REFRESHING) {
	            	loadingView1.setVisibility(View.GONE);
	            	loadingView2.setVisibility(View.VISIBLE);
	            } else {
	                loadingView1.setVisibility(View.VISIBLE);
	                loadingView2.setVisibility(View.GONE);
	            }
	            switch (state) {
	            	case STATE_NORMAL:
	            		hintText.setText(R.string.camera_list_scroll_refresh);
	            		break;
	            	case STATE_READY:
	            		hintText.setText(R.string.camera_list_release_refresh);
	            		break;
	            	case STATE_REFRESHING:
	            		hintText.setText(R.string.camera_list_refreshing);
	            		break;
	            	default:
	            		break;
	            }
	            this.state = state;
	        }
	    }
	/**
	 * 设置可见高度
	 * @param height
	 */
	public void setVisiableHeight(int height) {
        // Clamped at zero, so a negative pull hides the content rather than failing.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
	}
	/**
	 * 获取高度
	 * @return
	 */
	public int getVisiableHeight() {
        // Height from the last layout pass; it can lag a just-set visible height.
        return container.getHeight();
    }
}
