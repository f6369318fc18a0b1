/*
 * Records a list's window attach count so a later check can tell whether it was detached and
 * reattached, or lost window focus, in between.
 */
package com.arcsoft.privarex.widget;

class WindowAttachTracker {
    final AbsListView listView;
    private int savedAttachCount;

    WindowAttachTracker(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * Call before posting the delayed work that will check isAttachedWithFocus.
     */
    public void rememberWindowAttachCount() {
        this.savedAttachCount = this.listView.getWindowAttachCount();
    }

    public boolean isAttachedWithFocus() {
        return this.listView.hasWindowFocus() && this.listView.getWindowAttachCount() == this.savedAttachCount;
    }
}
