package com.arcsoft.ipcameratablet;

class MainTabletPage$4 implements Runnable {
    final MainTabletPage owner;

    MainTabletPage$4(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void run() {
        new AsyncLoadCameras(this).execute(new Void[0]);
    }
}
