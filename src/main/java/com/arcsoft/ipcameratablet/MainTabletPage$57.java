/*
 * Dialog button listener paired with a power switch. enabled holds the state the user just
 * switched to, and a click sets the switch back to !enabled, passing false as the second argument
 * of setCheckedWithListener.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.widget.SettingsSwitch;

class MainTabletPage$57 implements android.content.DialogInterface.OnClickListener {
	final MainTabletPage page;
	final SettingsSwitch switchView;
	final boolean enabled;

	MainTabletPage$57(MainTabletPage page, SettingsSwitch switchView, boolean enabled) {
		this.page = page;
		this.switchView = switchView;
		this.enabled = enabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// revert the click event
		switchView.setCheckedWithListener(!enabled, false);
	}
}
