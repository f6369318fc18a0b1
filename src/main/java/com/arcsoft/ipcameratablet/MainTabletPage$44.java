package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$44 implements DialogInterface.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$44(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.pendingNotifications != null) {
            this.owner.pendingNotifications.clear();
            this.owner.refreshNotifications();
        }
        this.owner.resetCameraFlags(true);
        dialog.dismiss();
    }
}
