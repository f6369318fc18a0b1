/*
 * Delayed long-press check for one list item. When run, it performs the long press on the stored
 * child and position only if the data is settled, the adapter still covers the position, and the
 * list kept its focus and attachment.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class CheckForLongPress2 extends WindowAttachTracker implements Runnable {
    View child;
    int position;
    final AbsListView listView3;

    CheckForLongPress2(AbsListView listView) {
        super(listView);
        this.listView3 = listView;
    }

    @Override
    public void run() {
        if (!this.listView3.dataChanged && this.listView3.adapter != null && this.listView3.itemCount > 0 && this.position < this.listView3.adapter.getCount() && this.isAttachedWithFocus()) {
            this.listView3.performLongPress(this.child, this.position, this.listView3.getAdapter().getItemId(this.position));
        }

    }
}
