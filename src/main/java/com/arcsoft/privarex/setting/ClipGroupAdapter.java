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

/**
 * Expandable list with one group per loader group. Each group has exactly one child row, which
 * holds a horizontal RecyclerView of that group's images.
 */
public class ClipGroupAdapter
        extends BaseExpandableListAdapter
        implements AbsListView.OnScrollListener, ScrollPositionListener, PinnedHeaderAdapter {
    final CameraSettingClipImagesActivity activity;
    
    public ClipGroupAdapter(final CameraSettingClipImagesActivity activity) {
        super();
        this.activity = activity;
    }
    
    public Object getChild(final int n, final int n2) {
        return this.getChildItem(n, n2);
    }
    
    public long getChildId(final int n, final int n2) {
        return n2;
    }
    
    /**
     * Always 1, because the single child row shows the whole group.
     */
    public int getChildrenCount(final int n) {
        final int n2 = 1;
        Logger.debug("CameraSettingClipImagesActivity" , "ClipImageAdapter getChildrenCount is " + n2);
        return n2;
    }
    
    public Object getGroup(final int n) {
        return this.getGroupTitle(n);
    }
    
    /**
     * Returns 0 while the activity has no loader.
     */
    public int getGroupCount() {
        int n;
        if (activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroupCount is " + activity.loader.getGroups().size());
            n = this.activity.loader.getGroups().size();
        } else {
            n = 0;
        }
        return n;
    }
    
    public long getGroupId(final int n) {
        return n;
    }
    
    /**
     * The header is inflated again on every call, and the recycled view is ignored.
     */
    public View getGroupView(final int n, final boolean b, final View view, final ViewGroup viewGroup) {
        final TextView textView = (TextView)LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.events_list_header, viewGroup, false);
        textView.setText((CharSequence)String.valueOf(this.getGroupTitle(n)));
        textView.setClickable(true);
        return (View)textView;
    }
    
    public String getGroupTitle(final int n) {
        String s;
        // Out-of-range indexes and a missing loader return null instead of throwing.
        if (this.activity.loader != null && n < this.activity.loader.getGroups().size() && n >= 0) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroup is " + this.activity.loader.getGroups().get(n).title);
            s = this.activity.loader.getGroups().get(n).title;
        }
        else {
            s = null;
        }
        return s;
    }
    
    public View getChildView(final int n, final int n2, final boolean b, final View view, final ViewGroup viewGroup) {
        View inflate = view;
        if (view == null) {
            // The recycled row is reused, but its RecyclerView gets a new layout manager and
            // adapter on every bind.
            inflate = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_recycleview, viewGroup, false);
        }
        // The child index is ignored because each group has only one child.
        final ImageGroup childItem = this.getChildItem(n, 0);
        final RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.activity_clip_image_gallery);

        final ViewGroup.LayoutParams layoutParams = inflate.findViewById(R.id.activity_clip_image_item_rl_root).getLayoutParams();
        AbsListView.LayoutParams p = (AbsListView.LayoutParams)layoutParams;
        // The row height is 63 dp on compact screens and 110 dp otherwise, scaled by density. At
        // density 2.0 that is 126 px or 220 px. ClipImageAdapter.bindHolder uses the same heights,
        // so the two must stay in step.
        if (DeviceUtils.isPhone(activity)) {
            p.height = (int)(63.0f * activity.density);
        }else {
            p.height = (int)(110.0f * activity.density);
        }
        inflate.findViewById(R.id.activity_clip_image_item_rl_root).setLayoutParams(p);

        final LinearLayoutManager layout = new LinearLayoutManager(this.activity.getApplicationContext());
        layout.setOrientation(0);
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)layout);
        // The group keeps the most recently bound RecyclerView. A later bind overwrites it.
        childItem.setRecyclerView(recyclerView);
        recyclerView.setAdapter(childItem.adapter);
        return inflate;
    }
    
    /**
     * Returns the whole group at index n, so n must be a valid group index when a loader exists.
     * Returns null when there is no loader.
     */
    public ImageGroup getChildItem(final int n, final int n2) {
        ImageGroup imageGroup;
        if (this.activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getChild is " + this.activity.loader.getGroups().get(n).toString());
            imageGroup = this.activity.loader.getGroups().get(n);
        }
        else {
            imageGroup = null;
        }
        return imageGroup;
    }
    
    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }
    
    public boolean isChildSelectable(final int n, final int n2) {
        return true;
    }
    
    /**
     * Passes the first visible position to the pinned header so that it shows the current group.
     */
    public void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
        if (absListView instanceof PinnedHeaderExpandaleListView) {
            ((PinnedHeaderExpandaleListView)absListView).configureHeaderView(n);
        }
    }
    
    /**
     * The header view is expected to be a TextView. Its text follows the group at the scroll
     * position.
     */
    public void onScrollPositionChanged(final View view, final int n, final int n2) {
        if (view != null) {
            ((TextView)view).setText((CharSequence)this.getGroupTitle(n));
        }
    }
    
    public void onScrollStateChanged(final AbsListView absListView, final int n) {
    }

    /**
     * The list fills its pinned header through this; it gets the group's date as the other headers do.
     */
    public void configurePinnedHeader(final View view, final int n, final int n2) {
        this.onScrollPositionChanged(view, n, n2);
    }
}
