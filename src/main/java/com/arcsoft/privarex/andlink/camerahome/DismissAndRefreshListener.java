/*
 * Dialog button listener that dismisses the dialog and then asks the fragment to refresh its list,
 * regardless of which button was pressed.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

class DismissAndRefreshListener implements DialogInterface.OnClickListener {
    final HomePageFragment owner;

    DismissAndRefreshListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.requestListRefresh();
    }
}
