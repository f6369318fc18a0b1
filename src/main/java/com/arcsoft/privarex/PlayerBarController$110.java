/*
 * Delete action in the timeline manager. It logs the page, pauses playback and asks for
 * confirmation. Unlike share, save and favorite, it skips the selection-length check.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;

class PlayerBarController$110 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$110(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    EventReporter.startPage("Timeline_manager_delete");
    this.controller.setPlaying(false);
    this.controller.showDeleteConfirm();
  }
}
