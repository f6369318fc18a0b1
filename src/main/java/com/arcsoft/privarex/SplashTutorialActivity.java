/*
 * Four-page first-run tutorial shown in a ViewPager. onCreate locks orientation and records in the
 * GeneralInfo preferences that the tutorial need not show automatically again. It then fills
 * pageViews either with the suite layouts or with the standard layouts plus background drawables
 * for SplashTutorialBackgroundView. BackgroundScrollListener moves that background as pages
 * scroll. The start button on the last page opens login and closes the tutorial. useSuiteTutorial
 * decides both which pages load and whether the background is driven.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.SplashTutorialBackgroundView;
import com.arcsoft.privarex.viewpagerindicator.CirclePageIndicator;
import com.cmcc.hemuyi.R;

/***
 * 新手引导 
 *
 */
public class SplashTutorialActivity extends BaseFragmentActivity
{

	/**
	 * All three arrays are sized from this in the constructor, and both page loaders write slots 0
	 * to 3, so it must stay at least 4.
	 */
	static int pageCount = 4;
	CirclePageIndicator indicator;
	/**
	 * Looked up only in the non-suite mode and null otherwise, which is why the scroll listener
	 * checks the same flag before using it.
	 */
	SplashTutorialBackgroundView backgroundView;

	private ViewPager viewPager;
	/**
	 * Found on the last page's layout; it is null if that layout lacks the button id, so onCreate
	 * checks it before attaching the click listener.
	 */
	private View startButton;
	private RadioButton radioButtons[];
	private Drawable drawables[];
	View pageViews[];
	
	public SplashTutorialActivity()
	{
		radioButtons = new RadioButton[pageCount];
		drawables = new Drawable[pageCount];
		pageViews = new View[pageCount];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 平板只支持横向，手机只支持竖向
		boolean isPhone = DeviceUtils.isPhone(this);

		setRequestedOrientation(isPhone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.splash_tutorial_activity);

		// 只显示一次
		PrefsHelper.open(getApplicationContext(), "GeneralInfo").putBoolean("com.cmcc.hemuyi.ShowTutorialAuto", false).commit();

		viewPager = (ViewPager) findViewById(R.id.splash_tutorial_activity_viewpager);
	
		// Suite pages have no background drawables, so backgroundView and drawables stay unset in
		// this mode.
		if (AppConfig.useSuiteTutorial)
		{
			inflateSuitePages();
		}
		else
		{
			backgroundView = (SplashTutorialBackgroundView) findViewById(R.id.splash_tutorial_activity_backgroundview);
			loadPages();
			// The drawables must be loaded before they are handed to the background view, hence
			// loadPages runs first.
			backgroundView.setDrawables(drawables);
		}

		viewPager.setAdapter(new TutorialPagerAdapter(this));
		// A limit of 4 covers all four pages, so the pager keeps every page view alive instead of
		// rebuilding them while swiping.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

		BackgroundScrollListener pageChangeListener = new BackgroundScrollListener(this);

		indicator = (CirclePageIndicator) findViewById(R.id.splash_tutorial_activity_indicator);
		indicator.setViewPager(viewPager);
		// Page changes reach the listener through the indicator, which is bound to the pager on
		// the line above.
		indicator.setOnPageChangeListener(pageChangeListener);

		if (startButton != null)
		{
			startButton.setOnClickListener(new StartButtonClickListener(this));
		}

	}

	// 载入套装页view
	private void inflateSuitePages()
	{
		View view1 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_first_suite, null); // 第一页图片
		View view2 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_second_suite, null); // 第二页图片
		View view3 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_third_suite, null); // 第三页图片
		View view4 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_fourth_suite, null); // 进入按钮

		// The suite layout names this button fourth_btn_start, while the standard layout uses
		// forth_btn_start.
		startButton = view4.findViewById(R.id.splash_tutorial_fragment_fourth_btn_start);

		pageViews[0] = view1;
		pageViews[1] = view2;
		pageViews[2] = view3;
		pageViews[3] = view4;
	}

	// 加载背景图和普通引导页view
	public void loadPages()
	{
		drawables[0] = getResources().getDrawable(R.drawable.bg_splash_tutorial_first);
		drawables[1] = getResources().getDrawable(R.drawable.bg_splash_tutorial_second);
		drawables[2] = getResources().getDrawable(R.drawable.bg_splash_tutorial_third);
		drawables[3] = getResources().getDrawable(R.drawable.bg_splash_tutorial_forth);

		View view1 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_first, null); // 第一页图片
		View view2 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_second, null); // 第二页图片
		View view3 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_third, null); // 第三页图片
		View view4 = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_forth, null); // 进入按钮

		startButton = view4.findViewById(R.id.splash_tutorial_fragment_forth_btn_start);

		pageViews[0] = view1;
		pageViews[1] = view2;
		pageViews[2] = view3;
		pageViews[3] = view4;
	}

	static class BackgroundScrollListener implements ViewPager.OnPageChangeListener {
		final SplashTutorialActivity activity;

		BackgroundScrollListener(SplashTutorialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int value) {
		}

		// 更新背景的位置和偏移
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			if (!AppConfig.useSuiteTutorial) {
				// position is the left-hand page and offset the fraction scrolled toward the next
				// one; halfway from page 1 to page 2 gives 1 and 0.5. invalidate then redraws the
				// background with these values.
				this.activity.backgroundView.setPosition(position);
				this.activity.backgroundView.setDegree(offset);
				this.activity.backgroundView.invalidate();
			}

		}

		@Override
		public void onPageScrollStateChanged(int value) {
		}
	}

	static class StartButtonClickListener implements View.OnClickListener {
		final SplashTutorialActivity activity;

		StartButtonClickListener(SplashTutorialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(this.activity, LoginActivity.class);
			// An existing LoginActivity is reused with the screens above it cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(intent);
			// Finishing removes the tutorial from the back stack; SplashActivity has already
			// finished before starting it, so back from login does not return here.
			this.activity.finish();
		}
	}
}
