/*
 * Single callback that delivers a ShareDialogController to its implementer.
 */
package com.arcsoft.privarex.callback;

import com.arcsoft.ui.ShareDialogController;

public interface ResultCallback {
    public void onResult(ShareDialogController controller);
}
