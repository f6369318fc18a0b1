/*
 * Caches the child views of one camera tile so binding does not repeat findViewById, and attaches
 * one click listener to the tile root. The listener is created once per holder and still works
 * after any rebinding, because it reads the position from the view tag at click time.
 */
package com.arcsoft.privarex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

class CameraGroupViewHolder extends RecyclerView.ViewHolder
{
    final CameraGroupAdapter adapter;
    private View rootView;
    ImageView unselectedIcon;
    ImageView selectedIcon;
    TextView nameText;
    ImageView thumbnail;
    LinearLayout disconnectedLayout;
    ImageView statusIcon;
    TextView statusText;

    /**
     * The ids looked up here must exist in the group_camera_info layout that CameraGroupAdapter
     * inflates; otherwise findViewById returns null for them.
     */
    public CameraGroupViewHolder(CameraGroupAdapter adapter, View view) { super(view);
        this.adapter = adapter;
        this.rootView = view;
        this.rootView.setOnClickListener(new HolderClickListener(this, adapter));
        this.unselectedIcon = ((ImageView)this.rootView.findViewById(R.id.group_iv_unselected));
        this.selectedIcon = ((ImageView)this.rootView.findViewById(R.id.group_iv_selected));
        this.nameText = ((TextView)this.rootView.findViewById(R.id.group_tv_camera_name));
        this.thumbnail = ((ImageView)this.rootView.findViewById(R.id.group_iv_camera_thumbnail));
        this.disconnectedLayout = ((LinearLayout)this.rootView.findViewById(R.id.group_ll_camera_disconnected));
        this.statusIcon = ((ImageView)this.rootView.findViewById(R.id.group_iv_icon));
        this.statusText = ((TextView)this.rootView.findViewById(R.id.group_tv_icon_text));
    }
}
