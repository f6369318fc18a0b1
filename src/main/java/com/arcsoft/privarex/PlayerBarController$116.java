/*
 * Acts on cloud file info fetched for a clip: it downloads the record or opens a share dialog for
 * it, as chosen by the flag captured at construction.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.FileInfoListener;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

class PlayerBarController$116 implements FileInfoListener {
  final PlayerBarController controller;
  final boolean download;

  PlayerBarController$116(final PlayerBarController paramPlayerBarController, boolean paramBoolean) {
    this.controller = paramPlayerBarController;
    this.download = paramBoolean;
  }

  @Override
  public void onResult(int paramInt, CoreCloudDef.CoreFileInfo paramCoreFileInfo) {
    // The session is stopped before the result is checked, so it ends on success and on failure
    // alike.
    this.controller.stopTalkSession();
    if (paramInt == 0)
      if (this.download) {
        this.controller.downloadRecord(
            toRecordVideoInfo(paramCoreFileInfo));
        this.controller.leaveManagerMode();
      } else {
        this.controller.shareDialog = new ShareDialog(this.controller.activity,
            R.style.share_dialog_style, this.controller.cameraInfo.getSerialNumber());
        this.controller.shareDialog.setRecordVideoInfo(
            toRecordVideoInfo(paramCoreFileInfo), null, false, null);
        this.controller.shareDialog.show();
      }
    else
      DeviceUtils.showToast(this.controller.activity, R.string.setting_failed);
  }

  /** The cloud file as a cloud record (type 100) of the given id, name, size, time and thumbnail. */
  private static RecordVideoInfo toRecordVideoInfo(CoreCloudDef.CoreFileInfo info) {
    RecordVideoInfo record = new RecordVideoInfo();
    // A non-numeric or null file id fails to parse and becomes item id 0 instead of aborting the
    // conversion.
    try {
      record.setItemId(Long.parseLong(info.szFileId));
    } catch (NumberFormatException e) {
      record.setItemId(0L);
    }
    record.setName(info.szFileName);
    record.setFileSize(info.llSize);
    record.setDuration(info.llDuration);
    record.setStartTime(info.llCreateTime);
    record.setThumbPath(info.szThumbnail);
    record.setFileType(100);
    return record;
  }
}
