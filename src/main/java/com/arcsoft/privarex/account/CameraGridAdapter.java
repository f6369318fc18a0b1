/*
 * Feeds one page's slice of camera entries to a two-column grid. The list is read live from the
 * owning page's cameras field, so the count and items follow whatever list the page holds now.
 * Instead of recycling convertView, each entry keeps its own item holder, created on first bind
 * and reused after that. Every bind lays the holder out with the shared static cell size and sets
 * its name, status icon and thumbnail.
 */
package com.arcsoft.privarex.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cmcc.hemuyi.R;

class CameraGridAdapter extends BaseAdapter {
    final CameraGridPage page;

    CameraGridAdapter(CameraGridPage p) {
        page = p;
    }

    @Override
    public Object getItem(int position) {
        return getCamera(position);
    }

    @Override
    public int getCount() {
        return page.cameras.size();
    }

    public PublicCameraEntry getCamera(int position) {
        return page.cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position within this page's slice, not a stable id for the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; the view belongs to the entry, so a holder survives list reloads
        // that keep the same entry object.
        PublicCameraEntry entry = getCamera(position);
        if (entry.viewHolder == null)
            entry.viewHolder = new PublicCameraItemHolder(page.inflater);
        // Both sizes stay -1 until a page has measured its grid; layoutItem ignores them until
        // both are positive, so early binds keep the inflated layout.
        entry.viewHolder.layoutItem(position, PublicCameraFragment.cellWidth, PublicCameraFragment.cellHeight);
        entry.viewHolder.nameView.setText(entry.camera.getAddress());
        // Three states: not shared shows the standby icon and text; shared but not owner shows the
        // disconnected icon; shared and owner hides the icon and shows the thumbnail.
        if (!entry.camera.isShared()) {
            entry.viewHolder.iconView.setVisibility(View.VISIBLE);
            entry.viewHolder.iconView.setImageResource(getStandbyIcon());
            entry.viewHolder.iconTextView.setVisibility(View.VISIBLE);
            entry.viewHolder.iconTextView.setText(R.string.camera_list_tips_off);
            entry.viewHolder.setThumbnail(null);
            entry.viewHolder.loadingView.setVisibility(View.GONE);
        } else if (!entry.camera.isOwner()) {
            entry.viewHolder.iconView.setVisibility(View.VISIBLE);
            entry.viewHolder.iconView.setImageResource(getDisconnectedIcon());
            entry.viewHolder.iconTextView.setVisibility(View.VISIBLE);
            entry.viewHolder.iconTextView.setText(R.string.camera_list_tips_disconnect);
            entry.viewHolder.setThumbnail(null);
            entry.viewHolder.loadingView.setVisibility(View.GONE);
        } else {
            entry.viewHolder.iconView.setVisibility(View.GONE);
            entry.viewHolder.iconTextView.setVisibility(View.GONE);
            // The thumbnail stays null until a decode or download task stores one; meanwhile the
            // spinner and placeholder colour show, and the task sets the image once
            // isThumbnailReady holds.
            if (entry.camera.getThumbnail() != null)
                entry.viewHolder.setThumbnail(entry.camera.getThumbnail());
            else {
                entry.viewHolder.thumbnailView.setImageBitmap(null);
                entry.viewHolder.loadingView.setVisibility(View.VISIBLE);
                entry.viewHolder.thumbnailView.setBackgroundColor(page.owner.getResources().getColor(R.color.clr_camera_item_thumbnail_bg));
            }
        }
        return entry.viewHolder.rootView;
    }

    private int getDisconnectedIcon() {
        return R.drawable.ico_grid_disconnected;
    }

    private int getStandbyIcon() {
        return R.drawable.ico_grid_standby;
    }
}
