/*
 * Changes only the owner's materialDialog field. Comparing by identity means that cancelling a
 * dialog that was already replaced leaves the newer dialog in place.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

/**
 * Cancel listener of the automation newbie-guide dialog: the guide pref is left as it is, so the
 * dialog comes back next time; the fragment forgets the dialog if it still holds this one.
 */
class NewbieGuideCancelListener implements DialogInterface.OnCancelListener {
    final HomePageFragment owner;

    NewbieGuideCancelListener(HomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.owner.materialDialog == dialog) {
            this.owner.materialDialog = null;
        }
    }
}
