/*
 * Cancels the rename dialog by hiding the soft keyboard opened for the name field and then
 * dismissing the dialog.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;

class RenameCancelListener implements android.content.DialogInterface.OnClickListener
{
    final MultiSelectMenuBar outer;
    final View view;
    
    RenameCancelListener(MultiSelectMenuBar outer, View view)
    {
        super();
        this.outer = outer;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Sets the same true value that the confirm listener sets just before it dismisses.
        UiCompatUtils.setDialogShowing(dialog, true);
        DeviceUtils.hideSoftInput(outer.context, view);
        dialog.dismiss();
        
    }
}
