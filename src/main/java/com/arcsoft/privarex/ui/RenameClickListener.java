/*
 * Handles the Rename entry in the More popup. It closes that popup and opens the rename dialog for
 * the first selected clip.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

class RenameClickListener implements View.OnClickListener
{
    final MultiSelectMenuBar outer;
    final PopupWindow window;
    
    RenameClickListener(MultiSelectMenuBar outer, PopupWindow window)
    {
        super();
        this.outer = outer;
        this.window = window;
    }

    public void onClick(View v)
    {
        if(window != null)
            window.dismiss();
        outer.showRenameDialog();
        
    }
}
