/*
 * Posts itself back onto its own queue while the list's data is marked changed, and fires the
 * selection callback once it is not.
 */
package com.arcsoft.privarex.widget;

import android.os.Handler;

class AdapterSyncHandler extends Handler implements Runnable {
    final AdapterView listView;

    AdapterSyncHandler(AdapterView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // 数据仍在变化时稍后重试
        if (this.listView.dataChanged) {
            this.post(this);
        } else {
            this.listView.fireOnSelected();
        }

    }
}
