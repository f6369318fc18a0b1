/*
 * Handles a tap on a pending notification. It removes that entry and refreshes the list. If the
 * tapped row has a camera, it clears the camera's motion or sound alert once no other queued
 * notification of that type remains for it, then opens the events screen.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.data.CameraInfo;

class MainTabletPage$41 implements AdapterView.OnItemClickListener {
    final MainTabletPage owner;

    MainTabletPage$41(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag holds the CameraInfo. A row without one only has its notification removed.
        CameraInfo cameraInfo = (CameraInfo) view.getTag();
        // The type is read before remove(position), because the removal shifts the list and would
        // lose the tapped item.
        int type = ((NotificationItem) this.owner.pendingNotifications.get(position)).type;
        this.owner.pendingNotifications.remove(position);
        this.owner.refreshNotifications();
        if (cameraInfo != null) {
            NotificationItem temp;
            int n = this.owner.pendingNotifications.size();
            boolean exist = false;
            // For example, with two motion entries for the same camera, tapping one leaves the
            // other, so the motion alert stays set. Tapping the last one clears it.
            for (int i = 0; i < n; i++) {
                temp = (NotificationItem) this.owner.pendingNotifications.get(i);
                if (temp != null && temp.cameraId.equals(cameraInfo.getSerialNumber()) && temp.type == type) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                if (type == 0) {
                    cameraInfo.setMotionAlert(false);
                    this.owner.requestRefresh();
                } else if (type == 1) {
                    cameraInfo.setSoundAlert(false);
                    this.owner.requestRefresh();
                }
            }
            this.owner.openEventsActivity(cameraInfo);
        }
    }
}
