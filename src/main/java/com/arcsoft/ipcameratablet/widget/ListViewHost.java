/*
 * The contract through which PullRefreshView reaches its list and adds or removes its loading
 * footer.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;

/** Gives a {@link PullRefreshView} the list it drives and lets it add and remove footers. */
public interface ListViewHost {
    AbsListViewExt getListView();

    void addFooter(View footer);

    void removeFooter(View footer);
}
