/*
 * Supplies the recorded-video pages to a ViewPager, creating each page's view once and reusing it,
 * and provides tab titles and icon ids to the indicator. Every instantiation pushes the activity's
 * device id and the page's mode into the page. Because getItemPosition answers POSITION_NONE,
 * notifyDataSetChanged repeats that push for all pages.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.viewpagerindicator.IndexMapper;
import com.cmcc.hemuyi.R;

import java.util.List;

public class RecordedVideosPagerAdapter extends PagerAdapter
  implements IndexMapper
{
    final RecordedVideosWithModeActivity activity;
    public List<RecordedVideosPage> pages;

    public RecordedVideosPagerAdapter(RecordedVideosWithModeActivity activity, List pages)
    {
      this.activity = activity;
      this.pages = pages;
    }

    /**
     * Detaches the view but keeps the page object and its view, so instantiateItem later reuses
     * the view rather than building a new one.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
      ((ViewPager)container).removeView(this.pages.get(position).getView());
    }

    @Override
    public int getCount()
    {
      return this.pages.size();
    }

    /**
     * An existing view only gets the current device id, while a missing view is created and tagged
     * with its position. The returned view is the key object, matched by identity in
     * isViewFromObject.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
      if (this.pages.get(position).getView() != null)
      {
        this.pages.get(position).setDeviceId(this.activity.macId);
      }
      else
      {
        this.pages.get(position).createView(this.activity.source,
          this.activity.isCloud, this.activity.macId,true, this.activity.handler);
        this.pages.get(position).getView().setTag(Integer.valueOf(position));
      }
      Log.i("RecordedVideosActivity","instantiateItem: notifyRefresh");
      this.pages.get(position).onDateSelected(activity.getModeForPage(position));
      ((ViewPager)container).addView(this.pages.get(position).getView());

      return this.pages.get(position).getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }

    /**
     * Titles are empty when no recording feature is on. Position 2 falls through: with neither
     * schedule nor manual support it drops into case 3 and gets the manual title, as position 3
     * does. Positions above 3 use PagerAdapter's default.
     */
    @Override
    public CharSequence getPageTitle(int position)
    {
      if ((!AppConfig.supportScheduleRecord) && (!AppConfig.supportManualRecord) && (!AppConfig.eventsEnabled)) {
        return "";
      }
      switch (position)
      {
      default:
        return super.getPageTitle(position);
      case 0:
        return activity.getString(R.string.record_all);
      case 1:
        return activity.getString(R.string.record_events);
      case 2:
        if (AppConfig.supportScheduleRecord)
          return activity.getString(R.string.record_schedule);
        if (AppConfig.supportManualRecord)
          return activity.getString(R.string.record_manual);
      case 3:
      }
      return activity.getString(R.string.record_manual);
    }

    @Override
    public int getItemPosition(Object object) {
      // With POSITION_NONE, notifyDataSetChanged re-instantiates every page, which reloads its
      // data.
      return POSITION_NONE;
    }

    /**
     * Closes only pages that already have a view, iterating over the activity's page list.
     */
    public void refreshPages() {
      for (RecordedVideosPage page : activity.pages) {
        if (page.getView() != null)
          page.close();
      }
    }

    /**
     * Index 0 and any index above 3 map to 0, as does every index when no recording feature is on.
     */
    @Override
    public int mapIndex(int index)
    {
      if ((AppConfig.supportScheduleRecord) || (AppConfig.supportManualRecord) || (AppConfig.eventsEnabled)){
        switch (index)
        {
        case 3:
          return R.drawable.manual;
        case 1:
          return R.drawable.d;
        case 2:
          if (AppConfig.supportScheduleRecord)
            return R.drawable.r;
          if (AppConfig.supportManualRecord)
            return R.drawable.manual;
          return R.drawable.manual;
        }
      }

      return 0;
    }
}
