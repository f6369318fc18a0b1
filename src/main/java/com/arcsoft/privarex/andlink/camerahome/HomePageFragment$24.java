/*
 * Single-camera update prompt. Positive starts that camera's firmware update and refreshes the
 * list, and negative just closes. Both paths dismiss the fragment's materialDialog and set it to
 * null.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class HomePageFragment$24 extends MaterialDialogCallback
{
	final HomePageFragment fragment;
	final CameraInfo camera;

	HomePageFragment$24(HomePageFragment fragment, CameraInfo camera)
	{
		this.fragment = fragment;
		this.camera = camera;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		camera.startFirmwareUpdate();

		fragment.requestListRefresh();

		// Dismissal goes through the fragment's field, not the dialog parameter passed to the
		// callback.
		fragment.materialDialog.dismiss();
		fragment.materialDialog = null;
	}

	@Override
	public void onNegative(MaterialDialog dialog)
	{
		fragment.materialDialog.dismiss();
		fragment.materialDialog = null;
	}
}
