/*
 * Adapts the owner's RecordedVideosPage list to a ViewPager. A page's view is created on first use
 * with the owner's source, cloud flag and macId; later it is only pointed at macId again, and it
 * then loads in the mode the owner gives for its position. Titles and mapIndex icons share one
 * position scheme: 0 all, 1 events, 2 schedule when supported or else manual, 3 manual. When
 * neither record feature is on, every title is empty and every icon is 0.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.viewpagerindicator.IndexMapper;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.cmcc.hemuyi.R;

import java.util.List;

public class RecordedVideosPagerAdapter extends PagerAdapter implements IndexMapper {

	final RecordedVideosWithModeActivityEx owner;
	public List<RecordedVideosPage> pages;

	/**
	 * The list is kept by reference, so changes the owner makes to it show up here.
	 */
	public RecordedVideosPagerAdapter(RecordedVideosWithModeActivityEx owner, java.util.List pages) {
		super();
		
		this.owner = owner;
		this.pages = pages;
	}

	/**
	 * Only the view is detached; the page keeps it, so the next instantiateItem reuses it rather
	 * than creating a new one.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position).getView());
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (pages.get(position).getView()==null) {
			pages.get(position).createView(owner.source, owner.fromCloud, owner.macId, true);
			// The tag stores the page's position as an Integer.
			pages.get(position).getView().setTag(Integer.valueOf(position));
		} else {
			pages.get(position).setDeviceId(owner.macId);
		}
		// Each page loads in the mode of its own position.
		pages.get(position).loadPage(owner.getPageMode(position));
		((ViewPager) container).addView(pages.get(position).getView());
		// Returning the view itself as the key matches isViewFromObject's identity test.
		return pages.get(position).getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord) {
			return "";
		}
		switch (position) {
		case 0 :
			return owner.getString(R.string.record_all);
		case 1 :
			return owner.getString(R.string.record_events);
		case 2 :
			if (AppConfig.supportScheduleRecord) {
			    return owner.getString(R.string.record_schedule);
			} else if (AppConfig.supportManualRecord) {
				return owner.getString(R.string.record_manual);
			}
			break;
		case 3 :
			return owner.getString(R.string.record_manual);
		default :
			return super.getPageTitle(position);
		}
		return owner.getString(R.string.record_manual);
	}

	/**
	 * -2 is PagerAdapter.POSITION_NONE, which makes notifyDataSetChanged destroy and instantiate
	 * every page again.
	 */
	@Override
	public int getItemPosition(Object object) {
		// no fixed position: pages are always recreated
		return -2;
	}

	/**
	 * Walks owner.videoPages rather than pages, releasing only pages whose view has been created.
	 */
	public void releasePages() {
		for (RecordedVideosPage videoPage : owner.videoPages) {
			if (videoPage.getView()!=null) {
				videoPage.release();
			}
		}
	}

	/**
	 * Gives the indicator a drawable per position in the same scheme as getPageTitle; for example,
	 * with schedule off and manual on, index 2 maps to R.drawable.manual and titles it
	 * record_manual.
	 */
	@Override
	public int mapIndex(int index) {
		if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord) {
			return 0;
		}
		switch (index) {
		case 0 :
			return 0;
		case 1 :
			return R.drawable.d;
		case 2 :
			if (AppConfig.supportScheduleRecord) return R.drawable.r;
			else if (AppConfig.supportManualRecord) return R.drawable.manual;
			break;
		case 3 :
			return R.drawable.manual; 
		default :
			return 0;
		}
		return R.drawable.manual;
	}

}
