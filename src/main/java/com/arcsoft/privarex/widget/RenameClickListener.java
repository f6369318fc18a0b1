/*
 * Rename entry of a clip's more-actions popup: asks the controller to show its rename dialog for
 * the popup's clip, then closes the popup.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class RenameClickListener implements android.view.View.OnClickListener {
    final ProgressPopup dialog;

    RenameClickListener(ProgressPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.owner.showRenameDialog(dialog.videoInfo);
        dialog.dismiss();
    }
}
