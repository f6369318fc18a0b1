/*
 * Keeps references to a row's two TextViews so they can be reused.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.widget.TextView;

class DateViewHolder {
	TextView primaryText;
	TextView secondaryText;
}
