/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button index
 * is reported.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;

    DialogDismissListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
