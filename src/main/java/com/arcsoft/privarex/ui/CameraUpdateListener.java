/*
 * Receives firmware update events, check completion and visibility changes from an update view.
 */
package com.arcsoft.privarex.ui;

public interface CameraUpdateListener {
  void onUpdateRequired();
  void onUpdateRetry();
  void onUpdateError(int code);
  void onCheckFinished();
  void onVisibilityChanged(boolean isVisibile);
}
