package com.arcsoft.privarex;

import android.view.View;

import com.cmcc.hemuyi.R;

class HolderClickListener implements View.OnClickListener
{
    final CameraGroupViewHolder holder;
    final CameraGroupAdapter adapter;

    HolderClickListener(CameraGroupViewHolder holder, CameraGroupAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if (this.holder.adapter.activity.selectedPositions.contains(view.getTag(R.id.choose_position)))
        {
            // The tag is passed as an Object, so on a list this removes the matching value rather
            // than the element at that index.
            this.holder.adapter.activity.selectedPositions.remove(view.getTag(R.id.choose_position));
            this.holder.unselectedIcon.setVisibility(View.VISIBLE);
            this.holder.selectedIcon.setVisibility(View.GONE);
        } else {
            this.holder.adapter.activity.selectedPositions.add((Integer)view.getTag(R.id.choose_position));
            this.holder.unselectedIcon.setVisibility(View.GONE);
            this.holder.selectedIcon.setVisibility(View.VISIBLE);
        }
    }
}
