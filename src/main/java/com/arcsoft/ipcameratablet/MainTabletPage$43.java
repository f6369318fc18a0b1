/*
 * Click listener that starts the page's add-camera flow, whatever view was clicked.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$43 implements View.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$43(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(View v) {
        this.owner.openAddCamera();
    }
}
