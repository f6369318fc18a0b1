/*
 * Callback for the delete-confirmation dialog: confirming dismisses it and deletes the shared
 * camera, while cancelling only dismisses it, and both paths clear the controller's deleteDialog
 * reference.
 */
package com.arcsoft.privarex;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class PlayerBarController$21 extends MaterialDialogCallback
{

    PlayerBarController$21(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onPositive(MaterialDialog materialdialog)
    {
        materialdialog.dismiss();
        controller.deleteSharedCamera();
        controller.deleteDialog = null;
    }

    public void onNegative(MaterialDialog materialdialog)
    {
        materialdialog.dismiss();
        controller.deleteDialog = null;
    }

    final PlayerBarController controller;
}
