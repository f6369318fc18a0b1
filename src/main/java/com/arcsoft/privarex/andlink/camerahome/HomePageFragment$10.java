/*
 * Dialog button callback that only dismisses the dialog, whichever action was pressed; onClick
 * never reads the stored fragment reference.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class HomePageFragment$10 implements DialogCallback
{
	final HomePageFragment fragment;

	HomePageFragment$10(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which)
	{
		dialog.dismiss();
	}
}
