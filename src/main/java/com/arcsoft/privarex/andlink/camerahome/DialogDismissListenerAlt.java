/*
 * Behaves exactly like DialogDismissListener: any button press dismisses the dialog it came from.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

class DialogDismissListenerAlt implements DialogInterface.OnClickListener {
    final HomePageFragment owner;

    DialogDismissListenerAlt(HomePageFragment parent) {
        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
