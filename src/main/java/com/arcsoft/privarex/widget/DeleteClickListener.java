/*
 * Delete entry of a clip's more-actions popup: asks the controller to show its delete dialog for
 * the popup's clip, then closes the popup.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {
    final ProgressPopup dialog;

    DeleteClickListener(ProgressPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.owner.showDeleteDialog(dialog.videoInfo);
        dialog.dismiss();
    }
}
