/*
 * Handles the mobile-network warning dialog's button: it stores the "don't warn again" choice if
 * the checkbox is ticked, then runs the activity's stream failure handling and closes the dialog.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$37 implements DialogInterface.OnClickListener {
  final Player1Activity activity;
  final CheckBox showUse3G;

  Player1Activity$37(final Player1Activity activity, final CheckBox checkBox) {
    this.activity = activity;
    this.showUse3G = checkBox;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    // The preference is only ever set to true here; an unticked box leaves any stored value
    // unchanged.
    if (this.showUse3G.isChecked()) {
      PrefsHelper.open(this.activity.getApplicationContext(), "GeneralInfo").put("com.cmcc.hemuyi.warnninguse3gnetwork", true).commit();
    }
    this.activity.handleStreamFailure();
    dialogInterface.dismiss();
  }
}
