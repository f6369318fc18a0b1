/*
 * Click handler for the footer's experience-video tile. It starts the recorded-video experience
 * activity from the owner page's activity with a plain explicit intent that carries no extras.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;

class ExperienceVideoClickListener implements View.OnClickListener
{
    final CameraListAdapter adapter;

    ExperienceVideoClickListener(CameraListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.owner.activity, ExperienceHemuRecordedVideoActivity.class);
        adapter.owner.activity.startActivity(intent);
    }
}
