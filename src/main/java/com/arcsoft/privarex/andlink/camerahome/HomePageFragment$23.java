/*
 * Click handler that opens the group screen in edit mode, then dismisses the fragment's group
 * dialog.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

class HomePageFragment$23 implements android.view.View.OnClickListener
{
	final HomePageFragment fragment;

	HomePageFragment$23(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.startGroupActivity("edit");
		fragment.groupDialog.dismiss();
	}
}
