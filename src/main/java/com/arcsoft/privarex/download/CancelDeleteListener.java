/*
 * Cancel button of the multi-delete confirmation: it only dismisses the dialog, leaving the
 * selection and the downloads untouched.
 */
package com.arcsoft.privarex.download;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
    final SelectionActionsCallback owner;

    CancelDeleteListener(SelectionActionsCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
