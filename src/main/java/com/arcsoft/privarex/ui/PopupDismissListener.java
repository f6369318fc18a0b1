/*
 * When the select-all popup is dismissed, this unchecks the title view in the select-all area.
 * That view must implement Checkable, because it is cast before the null check.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.widget.Checkable;

import com.cmcc.hemuyi.R;

class PopupDismissListener implements android.content.DialogInterface.OnDismissListener
{
    final MultiSelectMenuBar outer;
    
    PopupDismissListener(MultiSelectMenuBar outer)
    {
        super();
        this.outer = outer;
    }

    public void onDismiss(DialogInterface dialog)
    {
        Checkable checkable = (Checkable)outer.selectAllView.findViewById(R.id.titlename);
        if(checkable != null)
            checkable.setChecked(false);
    }
}
