/*
 * Confirms a rename. The trimmed text is stored as the menu bar's newName. A non-empty name hides
 * the keyboard and dismisses the dialog, while an empty one shows a toast and does not call
 * dismiss. The cloud request is sent only when the name differs from oldName.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

class RenameConfirmListener implements DialogInterface.OnClickListener
{
    final MultiSelectMenuBar outer;
    final EditText editText;
    final RecordVideoInfo info;
    final View view;
    
    RenameConfirmListener(MultiSelectMenuBar outer, EditText editText, RecordVideoInfo info, View view)
    {
        super();
        this.outer = outer;
        this.editText = editText;
        this.info = info;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // The flag is set false first and back to true only for a non-empty name, so an empty name
        // leaves it false.
        UiCompatUtils.setDialogShowing(dialog, false);
        outer.newName = editText.getText().toString().trim();
        if(null != outer.newName && !outer.newName.trim().equals(""))
        {
            UiCompatUtils.setDialogShowing(dialog, true);
            // Example: oldName "clip" with input " clip " trims to "clip". No request is sent, but
            // the dialog is still dismissed.
            if(!outer.newName.equals(outer.oldName))
                outer.renameRemote(info, outer.newName);
            DeviceUtils.hideSoftInput(outer.context, view);
            dialog.dismiss();
        } else
        {
            DeviceUtils.showToast(outer.context, outer.context.getResources().getString(R.string.clip_name_empty));
        }
        
    }
}
