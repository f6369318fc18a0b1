/*
 * Click handler that opens the group screen in add mode, then dismisses the fragment's group
 * dialog.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

class HomePageFragment$12 implements android.view.View.OnClickListener
{
	final HomePageFragment fragment;

	HomePageFragment$12(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.startGroupActivity("add");
		fragment.groupDialog.dismiss();
	}
}
