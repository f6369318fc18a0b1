package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;

/**
 * Marks the dialog as showing again before dismissing, so cancel is not blocked by the
 * dialog-keeping flag, and hides the keyboard.
 */
class RenameCancelListener implements android.content.DialogInterface.OnClickListener
{
    final MultiSelectMenuBar outer;
    final View view;
    
    RenameCancelListener(MultiSelectMenuBar multiselectmenubar, View view1)
    {
        super();
        outer = multiselectmenubar;
        view = view1;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        UiCompatUtils.setDialogShowing(dialog, true);
        DeviceUtils.hideSoftInput(outer.context, view);
        dialog.dismiss();
        
    }
}
