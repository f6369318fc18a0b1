/*
 * Handles the delete confirmation dialog. Confirming dismisses it and then starts the menu bar's
 * background delete of every selected clip. Cancelling only dismisses it.
 */
package com.arcsoft.privarex.ui;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class DeleteConfirmCallback extends MaterialDialogCallback {
	final MultiSelectMenuBar outer;

	DeleteConfirmCallback(MultiSelectMenuBar outer) {
		super();
		this.outer = outer;
	}

	public void onPositive(MaterialDialog dialog) {
		dialog.dismiss();
		outer.deleteSelected();
	}

	public void onNegative(MaterialDialog dialog) {
		dialog.dismiss();
	}
}
