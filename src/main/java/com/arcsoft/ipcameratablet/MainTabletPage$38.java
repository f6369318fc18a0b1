/*
 * Click listener that closes the page's notification drawer, whatever view was clicked.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$38 implements View.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$38(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(View v) {
        this.owner.notificationDrawer.close();
    }
}
