/*
 * Pull-to-refresh header for the camera list. Its inflated content starts at zero height, and
 * setVisibleHeight grows it as the user pulls. setState swaps the loading views and hint text
 * among the normal, ready and refreshing states.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class CameraListHeader extends LinearLayout {

	/**
	 * States passed to setState; this class only compares them, so the caller must use the same
	 * numbers.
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
	
	public CameraListHeader(Context context) {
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
        container = LayoutInflater.from(context).inflate(R.layout.camera_list_header, null);
        // Zero height hides the content until the list reveals it by pulling.
        this.addView(container, lp);
        
        loadingView1 = container.findViewById(R.id.camera_list_header_pb_loading1);
        loadingView2 = container.findViewById(R.id.camera_list_header_pb_loading2);
        hintText = (TextView) container.findViewById(R.id.camera_list_header_tv_loading_tips);
	}
	
	   /**
	    * Repeated states are ignored. Refreshing shows the second loading view and hides the
	    * first, and every other value shows the first. An unknown value is still stored but leaves
	    * the hint text unchanged.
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
	 * Returns the last state applied by setState, starting at normal.
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置可见高度
	 * @param height
	 */
	public void setVisibleHeight(int height) {
        // Negative heights are clamped, so a pull of -30 sets the height to 0.
        if (height < 0){
        	height = 0;
		}
        // Changes the container's own params, leaving this outer layout to wrap it.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
	}

	/**
	 * 获取高度
	 * @return
	 */
	public int getVisibleHeight() {
        // Reports the height from the last layout pass, so right after setVisibleHeight it may
        // still show the old value.
        return container.getHeight();
    }
}
