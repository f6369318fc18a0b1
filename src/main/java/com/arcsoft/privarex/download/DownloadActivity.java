/*
 * Shows the downloads screen: a ViewPager filled by DownloadPagerAdapter with a
 * PagerSlidingTabStrip over it, plus a MultiSelectMenu whose selection mode is ended on page
 * change or on Back. onCreate must set the content view before any findViewById call. The strip is
 * attached to the pager last, after the adapter and page-change listener are in place.
 */
package com.arcsoft.privarex.download;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.ui.MultiSelectMenu;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.widget.PagerSlidingTabStrip;
import com.cmcc.hemuyi.R;

public class DownloadActivity extends BaseFragmentActivity {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private DownloadPagerAdapter pagerAdapter;

	/**
	 * Created before the listeners below, which call it on page changes and on Back.
	 */
	MultiSelectMenu drawerPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_download);

		drawerPanel = new MultiSelectMenu(this);

		TextView nameText = (TextView) findViewById(R.id.app_name);
		if (nameText != null) {
			nameText.setText(DeviceUtils.getAppName(this));
		}

		// The logo acts as an up button and simply closes this screen.
		findViewById(R.id.logo_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new DownloadPagerAdapter(this,
				getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Leaving a page ends any multi-select in progress, so a selection does not stay active on
		// a different page.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				drawerPanel.stopSelection();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 4 dp converted to pixels for this screen's density, for example 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		tabStrip.setViewPager(pager);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode; only a press made while not selecting closes the
		// activity.
		if (drawerPanel.isSelecting()) {
			drawerPanel.stopSelection();
		} else {
			super.onBackPressed();
		}
	}

}
