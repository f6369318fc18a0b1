/*
 * Supplies FavoritesActivity's recorded-video pages to a ViewPager and maps positions to tab
 * titles and indicator drawables. Each page builds its view the first time it is shown, from the
 * activity's source, cloud flag, device id and handler. On every showing it is given the date mode
 * for its position. Titles and icons depend on which recording features AppConfig turns on.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.viewpagerindicator.IndexMapper;
import com.cmcc.hemuyi.R;

import java.util.List;

public class FavoritesPagerAdapter extends PagerAdapter implements IndexMapper {

    final FavoritesActivity activity;

    public List<RecordedVideosPage> pages;

    public FavoritesPagerAdapter(FavoritesActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page views themselves serve as the keys returned by instantiateItem.
        return view == object;
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position).getView());

    }

    @Override
    public Object instantiateItem(View container, int position) {
        // On first showing the view is created and tagged with its position; after that only the
        // device id is refreshed.
        if (pages.get(position).getView() == null) {
            pages.get(position).createView(activity.source, activity.isCloud, activity.macId, true, activity.handler);
            pages.get(position).getView().setTag(position);
        } else {
            pages.get(position).setDeviceId(activity.macId);
        }
        // The mode passed comes from the page being built.
        pages.get(position).onDateSelected(activity.getModeForPage(position));
        ((ViewPager) container).addView(pages.get(position).getView());
        // Returning the same view that was added lets isViewFromObject match it.
        return pages.get(position).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, with schedule off and manual on: 0 is all, 1 is events, 2 is manual, 3
        // falls through to manual, and anything higher goes to super. With neither feature on,
        // every title is empty.
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
            switch (position) {
                case 0:
                    return activity.getString(R.string.record_all);
                case 1:
                    return activity.getString(R.string.record_events);
                case 2:
                    if (AppConfig.supportScheduleRecord) return activity.getString(R.string.record_schedule);
                    if (AppConfig.supportManualRecord) return activity.getString(R.string.record_manual);
                    break;
                case 3:
                    break;
                default:
                    return super.getPageTitle(position);
            }
            // Position 3 breaks out to this title.
            return activity.getString(R.string.record_manual);
        }
        return "";
    }

    public void closePages() {
        // Walks activity.pageList, not the pages field, and closes only pages whose view has been
        // built.
        for (RecordedVideosPage p : activity.pageList) {
            if (p.getView() != null) {
                p.close();
            }
        }
    }

    @Override
    public int mapIndex(int currentIndex) {
        // Gives the indicator drawable for an index: 1 gives d, 2 gives r or manual, 3 gives
        // manual; index 0, anything above 3, or neither feature gives 0.
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
            switch (currentIndex) {
                case 1:
                    return R.drawable.d;
                case 2:
                    if (AppConfig.supportScheduleRecord) return R.drawable.r;
                    if (AppConfig.supportManualRecord) return R.drawable.manual;
                    break;
                case 3:
                    break;
                default:
                    return 0;
            }
            return R.drawable.manual;
        }
        return 0;
    }

}
