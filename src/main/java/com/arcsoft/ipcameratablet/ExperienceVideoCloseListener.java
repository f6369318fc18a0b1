/*
 * Close handler for the footer's experience-video row. It saves false under the same preference
 * key that getView reads, hides the row on this footer's cached tile, and asks the owner's page
 * adapter to refresh. getView builds the footer only once, so hiding the row here is what changes
 * the tile already on screen.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

class ExperienceVideoCloseListener implements View.OnClickListener
{
    final CameraListAdapter adapter;
    final PrefsHelper prefs;
    final CameraItem item;

    ExperienceVideoCloseListener(CameraListAdapter adapter, PrefsHelper prefs, CameraItem item)
    {
        this.adapter = adapter;
        this.prefs = prefs;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // commit writes the preference synchronously, before the row is hidden.
        prefs.put("com.cmcc.hemuyi.ExperienceHemuRecordedVideo", false).commit();
        item.itemView.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
        adapter.owner.pageAdapter.notifyDataSetChanged();
    }
}
