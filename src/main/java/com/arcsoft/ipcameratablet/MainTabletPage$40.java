package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$40 implements View.OnClickListener {
    final MainTabletPage owner;

    MainTabletPage$40(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onClick(View v) {
        this.owner.showDeleteClipDialog();
    }
}
