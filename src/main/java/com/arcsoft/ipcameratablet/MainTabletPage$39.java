/*
 * Click listener that opens the page's notification drawer.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$39 implements View.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$39(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(View v) {
        // open is called only when the drawer is not already open.
        if (!this.owner.notificationDrawer.isOpen()) {
            this.owner.notificationDrawer.open();
        }
    }
}
