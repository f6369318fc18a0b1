/*
 * Runs as a deferred long-press check for an AbsListViewExt: it finds the child at the list's
 * motion position and, if sameWindow() holds and the data is unchanged, asks the list to perform a
 * long press. When handled, pressed state is cleared and touchMode becomes -1; otherwise touchMode
 * becomes 2.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;

class LongPressChecker extends AbsPressRunnable implements Runnable {

    LongPressChecker(AbsListViewExt listview) {
        super(listview);
        mListView = listview;
    }

    final AbsListViewExt mListView;

    @Override
    public void run()
    {
        View view;
        int motionPosition;
        int position;
        boolean handled;

        motionPosition = mListView.motionPosition;
        // Children are indexed relative to the first visible position, so motionPosition 12 with
        // firstPosition 10 selects child 2; a null child returns early and leaves touchMode
        // unchanged.
        view = mListView.getChildAt(motionPosition - mListView.firstPosition);
        if (view == null)
        {
            return;
        }

        position = mListView.motionPosition;
        long itemId = mListView.adapter.getItemId(mListView.motionPosition);
        handled = false;

        if (sameWindow() && !mListView.dataChanged)
        {
            handled = mListView.performLongPress(view, position, itemId);
        }

        if (handled)
        {
            mListView.touchMode = -1;
            mListView.setPressed(false);
            view.setPressed(false);
            return;
        }

        mListView.touchMode = 2;
    }

}
