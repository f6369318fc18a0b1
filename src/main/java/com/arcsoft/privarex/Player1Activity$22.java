/*
 * Handles the result of a camera update check: while the activity is still running, it finds the
 * entry for this activity's camera, stores that result on cameraInfo and shows the update dialog.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

class Player1Activity$22 implements CheckCameraCallback {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$22(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void onResult(List<String> deviceIds, CheckCameraRet[] ret, boolean done, boolean success) {
        // Ids and results are paired by index, so null or unequal-length lists are ignored.
        if (!this.this$0.isFinishing() && deviceIds != null && ret != null && deviceIds.size() == ret.length) {
            for (int i = 0; i < deviceIds.size(); i++) {
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(deviceIds.get(i))) {
                    this.this$0.cameraInfo.setUpdateCheck(ret[i]);
                    this.this$0.showCameraUpdateDialog();
                    return;
                }
            }
        }
    }
}
