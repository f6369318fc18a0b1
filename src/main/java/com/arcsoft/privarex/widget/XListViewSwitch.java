/*
 * Header for a refreshing list: it inflates a layout whose height starts at 0 and is sized by
 * setVisiableHeight. setState switches among states 0, 1 and 2, each with its own tips text, and
 * shows the second loading view only in state 2.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.R;

public class XListViewSwitch extends LinearLayout {
	
	private View rootView;
	// 保存当前状态
	private int state = 0;
	// 提示语
	private TextView tipsText;
	// 加载动画
	private View loadingView1, loadingView2;

	public XListViewSwitch(Context context) {
		super(context);
		initView(context);
	}

	public XListViewSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_switch, null);
		addView(rootView, lp);
		loadingView1 = rootView.findViewById(R.id.recorded_list_header_pb_loading1);
		loadingView2 = rootView
				.findViewById(R.id.recorded_list_header_pb_loading2);
		tipsText = (TextView) rootView.findViewById(R.id.recorded_list_header_tv_loading_tips);
	}

	public void setState(int newState) {
		// The same state again is ignored; a value outside 0 to 2 shows the first loading view,
		// leaves the text as is, and is still stored.
		if (newState == state)
			return;
		if (newState == 2) { // 显示进度
			loadingView1.setVisibility(View.GONE);
			loadingView2.setVisibility(View.VISIBLE);
		} else { // 显示第一个加载视图
			loadingView1.setVisibility(View.VISIBLE);
			loadingView2.setVisibility(View.GONE);
		}
		switch (newState) {
		case 0:
			tipsText.setText(R.string.camera_list_scroll_refresh);
			break;
		case 1:
			tipsText.setText(R.string.camera_list_release_refresh);
			break;
		case 2:
			tipsText.setText(R.string.camera_list_refreshing);
			break;
		}
		state = newState;
	}

	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
		lp.height = height;
		rootView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind a value just set until the next layout
		// pass.
		return rootView.getHeight();
	}
}
