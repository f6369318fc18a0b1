/*
 * A scene tile that swaps its icon for a spinning image while a request runs. onFinishInflate
 * finds the icon, name and running views by id and applies the duration and repeat count to one
 * shared rotation. starReqtAnimation hides the icon and spins the running image, and
 * stopReqAnimation reverses that. Both need onFinishInflate to have run first, or the view fields
 * are still null.
 */
package com.cmcc.hemuyi.andlink.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class ScenceView extends LinearLayout {
	ImageView mSenceIconIV;
	TextView mSenceNameTV;
	ImageView mSenceRunningIV;
	/**
	 * Read only in onFinishInflate, so setRepeatCount and setAnimDuration change the animation
	 * only when called before inflation finishes.
	 */
	private int repeatCount =999999;
	private int animDuration = 1000;
	

	public int getAnimDuration() {
		return animDuration;
	}

	public void setAnimDuration(int animDuration) {
		this.animDuration = animDuration;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * One full turn about the view's own centre (0.5 of its width and height), reused on every
	 * start.
	 */
	final RotateAnimation mAnimation = new RotateAnimation(0.0f, 360.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	public ScenceView(Context context) {
		super(context);
	}

	public ScenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSenceIconIV = (ImageView) findViewById(R.id.iv_scene_icon);
		mSenceNameTV = (TextView) findViewById(R.id.tv_scene_name);
		mSenceRunningIV = (ImageView) findViewById(R.id.scene_running_iv);
		mAnimation.setDuration(animDuration);
		mAnimation.setRepeatCount(repeatCount);
		mAnimation.setRepeatMode(Animation.RESTART);

	}

	/**
	 * 开始一个启动动画
	 */
	public void starReqtAnimation() {
		// 清空动画，防止重复；
		mSenceRunningIV.clearAnimation();
		// With the running image visible and the icon gone, the spinner takes the icon's place in
		// the layout.
		mSenceRunningIV.setVisibility(View.VISIBLE);
		mSenceIconIV.setVisibility(View.GONE);
		Drawable sence = mSenceIconIV.getDrawable();
		mSenceRunningIV.startAnimation(mAnimation);

	}

	/**
	 * 关闭启动动画
	 */
	public void stopReqAnimation() {
		// 清空动画，删除之前的请求；
		mSenceRunningIV.clearAnimation();
		mSenceRunningIV.setVisibility(View.GONE);
		mSenceIconIV.setVisibility(View.VISIBLE);
	}

	public ImageView getmSenceIconIV() {
		return mSenceIconIV;
	}

	public TextView getmSenceNameTV() {
		return mSenceNameTV;
	}

	public ImageView getmSenceRunningIV() {
		return mSenceRunningIV;
	}

}
