/*
 * Unchecks the fragment's group toggle when the dialog it is attached to is dismissed, so the
 * toggle follows the dialog's visibility.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

class HomePageFragment$1 implements DialogInterface.OnDismissListener  {
	final HomePageFragment fragment;

	HomePageFragment$1(HomePageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.groupToggle.setChecked(false);
	}
}
