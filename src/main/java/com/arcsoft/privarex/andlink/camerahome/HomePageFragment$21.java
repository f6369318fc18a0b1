/*
 * Dialog callbacks for updating a given list of cameras. Positive starts a firmware update on each
 * camera and refreshes the list; negative only closes. Both dismiss the fragment's materialDialog
 * and set it to null.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

import java.util.ArrayList;

class HomePageFragment$21 extends MaterialDialogCallback
{
	final HomePageFragment fragment;
	final ArrayList<CameraInfo> cameras;

	HomePageFragment$21(HomePageFragment fragment, ArrayList<CameraInfo> cameras)
	{
		this.fragment = fragment;
		this.cameras = cameras;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		for (CameraInfo item : cameras)
		{
			item.startFirmwareUpdate();
		}

		fragment.requestListRefresh();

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
