/*
 * Handles the unselect-all button in the select-all popup. It dismisses the popup and closes the
 * menu bar, which empties the selection and reports the menu as closed.
 */
package com.arcsoft.privarex.ui;

import android.view.View;

class UnselectAllClickListener implements View.OnClickListener
{
    final MultiSelectMenuBar outer;
    
    UnselectAllClickListener(MultiSelectMenuBar outer)
    {
        super();
        this.outer = outer;
    }

    public void onClick(View v)
    {
        if(outer.popupDialog != null)
            outer.popupDialog.dismiss();
        outer.closeMenu();
        if(outer.listener != null)
            outer.listener.onUnselectAll();
    }
}
