/*
 * Closes the dialog and then opens the DVR plan screen through the activity.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$9 implements DialogInterface.OnClickListener {
  final Player1Activity activity;

  Player1Activity$9(final Player1Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
    this.activity.openDvrPlan();
  }
}
