/*
 * Handles the Share entry in the More popup. It closes the popup and hands the first selected clip
 * to the action listener if one is set.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.homelink.entity.RecordVideoInfo;

class ShareClickListener implements View.OnClickListener
{
    final MultiSelectMenuBar outer;
    final PopupWindow window;
    
    ShareClickListener(MultiSelectMenuBar outer, PopupWindow window)
    {
        super();
        this.outer = outer;
        this.window = window;
    }

    public void onClick(View v)
    {
        if(window != null)
            window.dismiss();
        // Needs a non-empty selection; the More button refuses to open this popup when nothing is
        // selected.
        RecordVideoInfo info = outer.selectedItems.get(0);
        if(null != outer.actionListener)
            outer.actionListener.onShare(info);
    }
}
