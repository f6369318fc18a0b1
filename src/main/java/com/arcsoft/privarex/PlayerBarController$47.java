/*
 * Click listener that selects the latest recorded section: it builds a TimelineItem whose start
 * and end both use the section's llEndTime, together with the section and the device id, and hands
 * it to selectRecord.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.closeli.data.TimelineItem;

class PlayerBarController$47
    implements android.view.View.OnClickListener
{

    PlayerBarController$47(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        // Missing settings or section info ends the click with no effect.
        if (controller.cameraSettings == null || controller.cameraSettings.getSectionInfo() == null)
            return;
        TimelineItem item = new TimelineItem(controller.cameraSettings.getSectionInfo().llEndTime, controller.cameraSettings.getSectionInfo().llEndTime, controller.cameraSettings.getSectionInfo(), controller.cameraSettings.getDeviceId());
        controller.selectRecord(item);
    }

    final PlayerBarController controller;
}
