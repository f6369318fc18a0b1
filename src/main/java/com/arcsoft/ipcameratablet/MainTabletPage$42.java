/*
 * Dialog button listener that only dismisses the dialog, whatever button was pressed. The owning
 * page is stored but never used.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$42 implements DialogInterface.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$42(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
