package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.TimelineItem;

/**
 * Jumps to the end of the last recorded section. Start and end are both llEndTime.
 */
class PlayerBarController$47
    implements android.view.View.OnClickListener
{

    PlayerBarController$47(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        // Without settings or a last section there is nothing to play, so the click is ignored.
        if (controller.cameraSettings == null || controller.cameraSettings.getLastSection() == null)
            return;
        TimelineItem item = new TimelineItem(controller.cameraSettings.getLastSection().llEndTime, controller.cameraSettings.getLastSection().llEndTime, controller.cameraSettings.getLastSection(), controller.cameraSettings.getSource());
        controller.playTimelineItem(item);
    }

    final PlayerBarController controller;
}
