/*
 * Drives an expandable list of clip images grouped under titles. Groups come from the activity's
 * loader; each has a header with its title and one child row holding a horizontal RecyclerView of
 * that group's thumbnails. The class also listens to scrolling so a PinnedHeaderExpandaleListView
 * can redraw its pinned header, and fills that header with the title of the group beneath it.
 * Without a loader the list reports no groups, and group and title lookups return null.
 */
package com.arcsoft.privarex.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderAdapter;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.privarex.widget.ScrollPositionListener;
import com.cmcc.hemuyi.R;

public class ClipGroupAdapter
        extends BaseExpandableListAdapter
        implements AbsListView.OnScrollListener, ScrollPositionListener, PinnedHeaderAdapter {
    final CameraSettingClipImagesActivity activity;
    
    public ClipGroupAdapter(final CameraSettingClipImagesActivity activity) {
        super();
        this.activity = activity;
    }
    
    public Object getChild(final int groupPosition, final int childPosition) {
        return this.getChildItem(groupPosition, childPosition);
    }
    
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }
    
    /**
     * Every group has exactly one child, the row with its whole strip of images, so childPosition
     * carries no meaning elsewhere in this adapter.
     */
    public int getChildrenCount(final int groupPosition) {
        final int count = 1;
        Logger.debug("CameraSettingClipImagesActivity" , "ClipImageAdapter getChildrenCount is " + count);
        return count;
    }
    
    public Object getGroup(final int groupPosition) {
        return this.getGroupTitle(groupPosition);
    }
    
    /**
     * Follows the loader's current group list each time it is asked; before a loader exists the
     * list is empty.
     */
    public int getGroupCount() {
        int count;
        if (activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroupCount is " + activity.loader.getGroups().size());
            count = this.activity.loader.getGroups().size();
        } else {
            count = 0;
        }
        return count;
    }
    
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }
    
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        // A new header is inflated on every call and convertView is not reused.
        final TextView textView = (TextView)LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.events_list_header, parent, false);
        textView.setText((CharSequence)String.valueOf(this.getGroupTitle(groupPosition)));
        textView.setClickable(true);
        return (View)textView;
    }
    
    public String getGroupTitle(final int groupPosition) {
        String title;
        // Out-of-range positions, such as -1 or the group count, give null here instead of
        // throwing.
        if (this.activity.loader != null && groupPosition < this.activity.loader.getGroups().size() && groupPosition >= 0) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroup is " + this.activity.loader.getGroups().get(groupPosition).title);
            title = this.activity.loader.getGroups().get(groupPosition).title;
        }
        else {
            title = null;
        }
        return title;
    }
    
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View row = convertView;
        // A recycled row keeps its layout, but its height, layout manager and adapter are all set
        // again below for the group now shown.
        if (convertView == null) {
            row = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_recycleview, parent, false);
        }
        // Child position 0 is passed because the one child of a group is the whole group.
        final ImageGroup childItem = this.getChildItem(groupPosition, 0);
        final RecyclerView recyclerView = (RecyclerView)row.findViewById(R.id.activity_clip_image_gallery);

        final ViewGroup.LayoutParams layoutParams = row.findViewById(R.id.activity_clip_image_item_rl_root).getLayoutParams();
        AbsListView.LayoutParams p = (AbsListView.LayoutParams)layoutParams;
        // 63 dp on phones and 110 dp otherwise; with a density of 2.0 that is 126 or 220 pixels,
        // matching the thumbnail heights ClipImageAdapter uses.
        if (DeviceUtils.isPhone(activity)) {
            p.height = (int)(63.0f * activity.density);
        }else {
            p.height = (int)(110.0f * activity.density);
        }
        row.findViewById(R.id.activity_clip_image_item_rl_root).setLayoutParams(p);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
        // The group records which RecyclerView now shows it, and the view gets the group's own
        // adapter.
        childItem.setRecyclerView(recyclerView);
        recyclerView.setAdapter(childItem.adapter);
        return row;
    }
    
    /**
     * Returns the whole group at groupPosition, which must be a valid group index when a loader exists.
     * Returns null when there is no loader.
     */
    public ImageGroup getChildItem(final int groupPosition, final int childPosition) {
        ImageGroup imageGroup;
        if (this.activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getChild is " + this.activity.loader.getGroups().get(groupPosition).toString());
            imageGroup = this.activity.loader.getGroups().get(groupPosition);
        }
        else {
            imageGroup = null;
        }
        return imageGroup;
    }
    
    /**
     * Ids are plain positions, which shift when the loader's groups change, so they are reported
     * as unstable.
     */
    public boolean hasStableIds() {
        return false;
    }
    
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
    
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Passes the first visible position on so the pinned-header list can update its header;
        // other list types are ignored.
        if (absListView instanceof PinnedHeaderExpandaleListView) {
            ((PinnedHeaderExpandaleListView)absListView).configureHeaderView(firstVisibleItem);
        }
    }
    
    public void onScrollPositionChanged(final View view, final int groupPosition, final int itemWidth) {
        // The view must be a TextView; an out-of-range group gives it null text. itemWidth is not
        // read, and configurePinnedHeader passes its alpha in that slot.
        if (view != null) {
            ((TextView)view).setText((CharSequence)this.getGroupTitle(groupPosition));
        }
    }
    
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
    }

    /**
     * The list fills its pinned header through this; it gets the group's date as the other headers do.
     */
    public void configurePinnedHeader(final View header, final int groupPosition, final int alpha) {
        this.onScrollPositionChanged(header, groupPosition, alpha);
    }
}
