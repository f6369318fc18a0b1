package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.FileInfoListener;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.coreapi.sdk.CoreCloudDef$CoreFileInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

/**
 * Handles the clip file info. It downloads it, or shows a share dialog, depending on download.
 */
class PlayerBarController$116 implements FileInfoListener {
  final PlayerBarController controller;
  final boolean download;

  PlayerBarController$116(final PlayerBarController paramPlayerBarController, boolean paramBoolean) {
    this.controller = paramPlayerBarController;
    this.download = paramBoolean;
  }

  @Override
  public void onResult(int paramInt, CoreCloudDef$CoreFileInfo paramCoreFileInfo) {
    // The dialog is hidden whatever the result. Only result 0 goes on.
    this.controller.hideProgressDialog();
    if (paramInt == 0)
      if (this.download) {
        PlayerBarController.downloadRecord(this.controller,
            RecordVideoInfo.fromFileInfo(paramCoreFileInfo));
        // Download ends manage mode. Share leaves it open behind the dialog.
        this.controller.exitManageMode();
      } else {
        this.controller.shareDialog = new ShareDialog(this.controller.activity,
            R.style.share_dialog_style, this.controller.cameraInfo.getSrcId());
        this.controller.shareDialog.setRecordVideoInfo(
            RecordVideoInfo.fromFileInfo(paramCoreFileInfo), null, false, null);
        this.controller.shareDialog.show();
      }
    else
      DeviceUtils.showToast(this.controller.activity, R.string.setting_failed);
  }
}
