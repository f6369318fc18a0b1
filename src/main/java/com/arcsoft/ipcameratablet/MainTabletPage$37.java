/*
 * Runnable that calls showPage with the index captured at construction, so the page switch can be
 * posted and run later.
 */
package com.arcsoft.ipcameratablet;

class MainTabletPage$37 implements Runnable {
    final MainTabletPage owner;
    final int index;

    MainTabletPage$37(MainTabletPage mainTabletPage, int i) {
        this.owner = mainTabletPage;
        this.index = i;
    }

    @Override
    public void run() {
        this.owner.showPage(this.index);
    }
}
