/*
 * Dialog button listener that only dismisses the clicked dialog, whichever button was pressed.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final HomePageFragment owner;

    DialogDismissListener(HomePageFragment parent) {
        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
