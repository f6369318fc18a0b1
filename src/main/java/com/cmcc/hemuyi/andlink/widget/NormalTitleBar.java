/*
 * A title bar that inflates a fixed layout into itself and hands out its left and right image,
 * text and container views plus a centre title text, so callers set content directly on the
 * returned views. The left container is the only view that gets a click listener through a setter
 * of its own.
 */
package com.cmcc.hemuyi.andlink.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class NormalTitleBar extends RelativeLayout {

	ImageView rightImg, leftImg;

	TextView rightTv, leftTv, titleTv;

	LinearLayout leftLl, rightLl;

	public NormalTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this bar as the root with attach set to true makes the inflated views children
		// of the bar. The findViewById lookups below must therefore come after this call.
		LayoutInflater.from(context).inflate(R.layout.layout_andlink_titlebar,
				this, true);
		rightImg = (ImageView) findViewById(R.id.right_img);
		leftImg = (ImageView) findViewById(R.id.left_img);
		rightTv = (TextView) findViewById(R.id.right_tv);
		leftTv = (TextView) findViewById(R.id.left_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		leftLl = (LinearLayout) findViewById(R.id.left_ll);
		rightLl = (LinearLayout) findViewById(R.id.right_ll);
	}
	
	public void setLeftOnClickListener(View.OnClickListener l){
		leftLl.setOnClickListener(l);
	}

	public ImageView getRightImg() {
		return rightImg;
	}

	public ImageView getLeftImg() {
		return leftImg;
	}

	public TextView getRightTv() {
		return rightTv;
	}

	public TextView getLeftTv() {
		return leftTv;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public LinearLayout getLeftLl() {
		return leftLl;
	}

	public LinearLayout getRightLl() {
		return rightLl;
	}

}
