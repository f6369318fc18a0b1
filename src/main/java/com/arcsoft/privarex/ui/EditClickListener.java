/*
 * Handles the Edit entry in the More popup. It closes the popup, then hands the first selected
 * clip to the action listener if one is set.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.homelink.entity.RecordVideoInfo;

class EditClickListener
  implements android.view.View.OnClickListener
{
    final MultiSelectMenuBar outer;
    final PopupWindow window;
    
    EditClickListener(MultiSelectMenuBar outer, PopupWindow window)
    {
        super();
        this.outer = outer;
        this.window = window;
    }

    public void onClick(View v)
    {
        if(window != null)
            window.dismiss();
        // Needs at least one selected clip, or get(0) throws.
        RecordVideoInfo info = outer.selectedItems.get(0);
        if(null != outer.actionListener)
            outer.actionListener.onEdit(info);
    }
}
