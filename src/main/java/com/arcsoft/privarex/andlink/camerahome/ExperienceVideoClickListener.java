/*
 * Click handler for the experience-video entry. It logs an analytics event through the application
 * singleton, then starts the recorded-video experience activity through the fragment. Unlike the
 * add handlers, it sets no reload flag.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;

class ExperienceVideoClickListener implements View.OnClickListener {
    final HomePageFragment owner;

    ExperienceVideoClickListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getInstance().trackEvent("1_Main_List_ExperienceVideo");
        owner.startActivityOf(ExperienceHemuRecordedVideoActivity.class);
    }
}
