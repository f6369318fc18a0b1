/*
 * Receives per-camera check results together with the caller's two display flags.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

public interface CheckCameraCallback {
  public void onResult(List<String> cameraIds, CheckCameraRet[] result, boolean showDialog, boolean manual);
}
