/*
 * Closes the dialog and finishes the activity at most once.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$6 implements DialogInterface.OnClickListener {
  final Player1Activity activity;

  Player1Activity$6(final Player1Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
    if (!this.activity.destroyed) {
      // Setting destroyed first makes repeat clicks skip finish, and setFullscreen also checks
      // this flag.
      this.activity.destroyed = true;
      this.activity.finish();
    }
  }
}
