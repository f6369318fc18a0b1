/*
 * Supplies the favorites ViewPager with recorded-video pages, creating each page's view on first
 * use and reloading its content each time the pager asks for it. Page titles and indicator icons
 * depend on which recording modes AppConfig enables. Returning POSITION_NONE makes the pager
 * rebuild every page after a data change, and refreshPages releases each page that has a view.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.viewpagerindicator.IndexMapper;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.cmcc.hemuyi.R;

import java.util.List;

public class FavoritesPagerAdapter extends PagerAdapter implements IndexMapper
{
	public List<RecordedVideosPage> pages;
	final FavoritesActivityEx activity;
	public FavoritesPagerAdapter(FavoritesActivityEx activity, List<RecordedVideosPage> pages)
	{
		super();
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView(pages.get(position).getView());
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		// A page's view is built once with the activity's source details and tagged with its
		// position; later calls only update the device id from sourceName.
		if (pages.get(position).getView() == null)
		{
			pages.get(position).createView(activity.sourceId, activity.isCloud, activity.sourceName, false);
			pages.get(position).getView().setTag(Integer.valueOf(position));
		}
		else
		{
			pages.get(position).setDeviceId(activity.sourceName);
		}

		// Every page loads the type of its own position.
		pages.get(position).loadPage(activity.tabTypeFor(position));
		((ViewPager)container).addView(pages.get(position).getView());
		// The view itself serves as the page key, which isViewFromObject matches by identity.
		return pages.get(position).getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle (int position) {
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
			switch (position) {
				case 0:
					return activity.getString(R.string.record_all);
				case 1:
					return activity.getString(R.string.record_events);
				case 2:
					// Position 2 is the schedule tab when schedule recording is supported, and
					// otherwise the manual tab.
					return AppConfig.supportScheduleRecord
							?activity.getString(R.string.record_schedule)
							:AppConfig.supportManualRecord
							?activity.getString(R.string.record_manual)
							:"";
				case 3:
					return activity.getString(R.string.record_manual);
			}
		} else {
			return "";
		}
		// Positions past 3 fall through to the base class title.
		return super.getPageTitle (position);
	}
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
	public void refreshPages() {
		for (RecordedVideosPage page:activity.recordedPages) {
			if (page.getView() != null) {
				page.release();
			}
		}
	};
	@Override
	public int mapIndex(int position) {
		// Returns a drawable id for the tab indicator, or 0 for no icon, as on position 0 or when
		// neither recording mode is enabled.
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
			switch (position) {
				case 0:
					return 0;
				case 1:
					return R.drawable.d;
				case 2:
					return AppConfig.supportScheduleRecord
							?R.drawable.r
							:AppConfig.supportManualRecord
							?R.drawable.manual
							:0;
				case 3:
					return R.drawable.manual;
				default:
					return 0;
			}
		}
		return 0;
	}
}
