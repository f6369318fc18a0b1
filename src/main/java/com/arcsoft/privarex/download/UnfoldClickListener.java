/*
 * Unfold button handler: reads the download id tagged on the button at bind time, toggles that
 * row's action layer and redraws the list.
 */
package com.arcsoft.privarex.download;

import android.view.View;

class UnfoldClickListener implements View.OnClickListener
{
    final DownloadListFragment owner;

    UnfoldClickListener(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        long id = (Long) v.getTag();
        owner.activeItem.toggle(id);
        owner.listView.invalidateViews();
    }
}
