/*
 * Closes the dialog and does nothing else.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$8 implements DialogInterface.OnClickListener {
  final Player1Activity activity;

  Player1Activity$8(final Player1Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
  }
}
