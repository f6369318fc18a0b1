/*
 * Closes the select-all popup. Only when a multi-select callback is set, it clears the selection
 * and then asks that callback to select every clip.
 */
package com.arcsoft.privarex.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener
{
    final MultiSelectMenuBar outer;
    
    SelectAllClickListener(MultiSelectMenuBar outer)
    {
        super();
        this.outer = outer;
    }

    public void onClick(View v)
    {
        if(outer.popupDialog != null)
            outer.popupDialog.dismiss();
        if(outer.listener != null)
        {
            outer.selectedItems.clear();
            outer.listener.onSelectAll();
        }
    }
}
