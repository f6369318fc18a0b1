/*
 * Feeds the activity's expandable list from its section manager. Each group is one section: its
 * header shows the section title and its single child row hosts a horizontal gallery bound to that
 * section's adapter. As the list scrolls, visible rows are mapped to section indexes so the
 * manager can animate or release galleries. Scroll direction also shows or hides the
 * service-expiry banner, and the pinned header is kept in sync.
 */
package com.arcsoft.privarex;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.EventExpandaleListView;
import com.arcsoft.privarex.widget.ScrollPositionListener;
import com.arcsoft.common.widget.MyRecyclerView;
import com.cmcc.hemuyi.R;

public class EventsListAdapter extends BaseExpandableListAdapter implements OnScrollListener, ScrollPositionListener {
    final EventsActivity activity;
    /**
     * Last first visible row seen by onScroll; -1 until the first call.
     */
    private int lastFirstVisible = -1;

    public EventsListAdapter(EventsActivity eventsActivity) {
        activity = eventsActivity;
    }

    @Override
    public int getGroupCount() {
        // Groups follow the manager's key order, so group position n is the n-th key from
        // getSectionKeys.
        return activity.sectionManager != null ? activity.sectionManager.getSectionKeys().length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null instead of throwing when there is no manager or the position is out of
        // range.
        return (activity.sectionManager != null) && (groupPosition < activity.sectionManager.getSectionKeys().length) && (groupPosition >= 0) ? activity.sectionManager.getSectionKeys()[groupPosition] : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return activity.sectionManager != null ? activity.sectionManager.getSection(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false, because positions
        // shift when sections are added or cleared.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates a new header view on each call; convertView is not reused.
        TextView view = (TextView) LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.events_list_header, parent, false);

        view.setText(String.valueOf(getGroup(groupPosition)));
        view.setClickable(true);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.events_list_item, parent, false);
        }
        EventList events = activity.sectionManager.getSection(groupPosition);
        MyRecyclerView gallery = (MyRecyclerView) view.findViewById(R.id.event_gallery);
        AbsListView.LayoutParams layoutParams =
                (AbsListView.LayoutParams) view.findViewById(R.id.events_item_rl_root).getLayoutParams();
        // Row height in pixels is 100 dp on phones and 175 dp otherwise. For example, density 2.0
        // on a phone gives 200 px.
        layoutParams.height = (int) (DeviceUtils.isPhone(activity) ? (100 * activity.density) : (175 * activity.density));
        view.findViewById(R.id.events_item_rl_root).setLayoutParams(layoutParams);
        // A recycled row gets a fresh horizontal layout manager and the current section's adapter,
        // so it never keeps the previous section's gallery.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(layoutManager);

        events.attachRecyclerView(gallery);

        events.adapter.refreshThumbnails();
        gallery.setAdapter(events.adapter);
        gallery.setOnItemScrollChangeListener(events.adapter);

        // Returns the gallery to the section's saved first visible item.
        gallery.scrollToItem(events.firstVisibleIndex);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Galleries are recycled only when scrolling stops, not during touch scrolling or a fling.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                int firstVisibleItem = activity.listView.getFirstVisiblePosition();
                int visibleItemCount = activity.listView.getChildCount();
                Logger.info("EventsActivity", "recycleGallery onScrollStateChanged!!!! firstVisibleItem : " + firstVisibleItem + " visibleItemCount : " + visibleItemCount);
                recycleGalleries(firstVisibleItem, firstVisibleItem + visibleItemCount);
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // When enabled, moving up (first visible row decreasing) shows the expiry banner and
        // moving down hides it. The first call only records the row.
        if (activity.autoHideExpiresView) {
            if (lastFirstVisible < 0) {
                lastFirstVisible = firstVisibleItem;
            } else if (firstVisibleItem < lastFirstVisible) {
                activity.showExpiresView(activity.findViewById(R.id.event_tv_service_expires_on));
            } else if (firstVisibleItem > lastFirstVisible) {
                activity.hideExpiresView(activity.findViewById(R.id.event_tv_service_expires_on));
            }
            lastFirstVisible = firstVisibleItem;
        }
        if (view instanceof EventExpandaleListView) {
            ((EventExpandaleListView) view).configureHeaderView(firstVisibleItem);
        }
        Logger.info("EventsActivity", "recycleGallery onScroll!!!! firstVisibleItem : " + firstVisibleItem + " visibleItemCount : " + visibleItemCount);
        // Each group takes two list rows: its header and its single child
        if (activity.sectionManager != null)
            activity.sectionManager.recycleAnimations(firstVisibleItem / 2, (firstVisibleItem + visibleItemCount) / 2);
    }

    /**
     * Restyles the pinned header with the title of the group now at the top and the activity's
     * header colours.
     */
    @Override
    public void onScrollPositionChanged(View view, int groupPosition, int childPosition) {
        if (view != null) {
            TextView eventTitle = (TextView) view;
            eventTitle.setText((String) getGroup(groupPosition));
            eventTitle.setBackgroundColor(activity.headerBackgroundColor);
            eventTitle.setTextColor(activity.headerTextColor);
        }

    }

    /**
     * Turns row positions into section indexes. For example, first row 4 with 5 visible rows
     * passes 4 and 9, giving sections 2 to 4.
     */
    public void recycleGalleries(int visibleFirst, int visibleLast) {
        if (activity.sectionManager != null)
            activity.sectionManager.recycleAnimations(visibleFirst / 2, visibleLast / 2);
    }

}
