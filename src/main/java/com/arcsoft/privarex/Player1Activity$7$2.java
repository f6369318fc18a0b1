/*
 * Shows the DVR expiry dialog with the computed state, unless the activity is finishing.
 */
package com.arcsoft.privarex;

import java.util.Date;

class Player1Activity$7$2 implements Runnable {
  final Player1Activity$7 callback;
  final boolean show;
  final boolean expired;
  final Date date;

  Player1Activity$7$2(final Player1Activity$7 callback, final boolean show, final boolean expired, final Date date) {
    this.callback = callback;
    this.show = show;
    this.expired = expired;
    this.date = date;
  }
  
  @Override
  public void run() {
    if (this.callback.activity.isFinishing()) {
      return;
    }
    if (this.show) {
      // Set before the dialog so later device info callbacks skip the expiry check.
      this.callback.activity.skipPurchaseCheck = true;
      this.callback.activity.showDvrExpiryDialog(this.expired, this.date);
    }
  }
}
