/*
 * Does nothing on click, so the button only dismisses its dialog.
 */
package com.arcsoft.privarex.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override public void onClick(DialogInterface dialog, int which) {}
}
