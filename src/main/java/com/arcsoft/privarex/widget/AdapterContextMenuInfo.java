/*
 * Carries the view, adapter position and row id of a long-pressed list item to context menu code.
 */
package com.arcsoft.privarex.widget;

import android.view.ContextMenu;
import android.view.View;

public class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public View targetView;
    public int position;
    public long itemId;

    public AdapterContextMenuInfo(View targetView, int position, long itemId) {
        this.targetView = targetView;
        this.position = position;
        this.itemId = itemId;
    }
}
