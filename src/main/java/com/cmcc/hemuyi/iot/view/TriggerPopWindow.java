/*
 * Shows a small dropdown menu with two choices and keeps a separate background view in step with
 * it. The constructor inflates the layout and sets up the window. Each choice first dismisses the
 * popup and then passes the click on to the listener the caller supplied. Both showAsDropDown
 * overrides make the background view visible and dismiss hides it again, so the background follows
 * the popup's lifetime.
 */
package com.cmcc.hemuyi.iot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class TriggerPopWindow extends PopupWindow {
	
	private View view;
	private Context context;
	private View.OnClickListener excuteTvClickListener;
	private View.OnClickListener automateClickListener;
	/**
	 * Caller-owned view that is visible while the popup shows and gone once it is dismissed; it
	 * must not be null, since both show and dismiss use it.
	 */
	private View mBackgroundView;
	
	public TriggerPopWindow(Context context, View backgroundview, 
			View.OnClickListener excuteTvClickListener, 
			View.OnClickListener automateClickListener) {
		super(context);
		this.context = context;
		mBackgroundView = backgroundview;
		
		this.excuteTvClickListener = excuteTvClickListener;
		this.automateClickListener = automateClickListener;
		initalize();
	}

	@SuppressLint("InflateParams")
	private void initalize() {
		view = LayoutInflater.from(context).inflate(
				R.layout.iot_dialog_conditon_choose, null);
		this.setContentView(view);
		initWindow();
		TextView timingtv = (TextView) view.findViewById(R.id.timing_tv);
		timingtv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the background view is already hidden when the caller's
				// listener runs.
				dismiss();
				excuteTvClickListener.onClick(v);
			}
		});
		TextView triggerdevicetv = (TextView) view.findViewById(R.id.triggerdevice_tv);
		triggerdevicetv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				automateClickListener.onClick(v);
			}
		});
	}
	
	/**
	 * A non-null transparent background, together with focusable and outside-touchable, lets a tap
	 * outside the content or the back key close the popup; both go through the dismiss override,
	 * so the background view is hidden in every case.
	 */
	private void initWindow() {
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		// Moves the popup left of the anchor's left edge by the wdp294 dimension in pixels, with
		// no vertical offset.
		int xoffset = - context.getResources().getDimensionPixelOffset(R.dimen.wdp294);
		super.showAsDropDown(anchor, xoffset, 0);
		mBackgroundView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		mBackgroundView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mBackgroundView.setVisibility(View.GONE);
	}
}
