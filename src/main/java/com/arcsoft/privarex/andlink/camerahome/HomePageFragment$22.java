/*
 * Three-button update dialog. Positive updates every owned camera that supports playback, negative
 * updates only the camera the dialog was opened for, and neutral just closes.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class HomePageFragment$22 extends MaterialDialogCallback
{
	final HomePageFragment fragment;
	final CameraInfo camera;

	HomePageFragment$22(HomePageFragment fragment, CameraInfo camera)
	{
		this.fragment = fragment;
		this.camera = camera;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		// Without an adapter, no camera is updated and no refresh is requested, but the dialog
		// still closes.
		if (fragment.cameraAdapter != null)
		{
			for (CameraInfo item : fragment.cameraAdapter.getCameras())
			{
				if (item.isOwner() && item.isPlaybackSupported())
				{
					item.startFirmwareUpdate();
				}
			}

			fragment.requestListRefresh();
		}

		// Every button ends by dismissing and clearing materialDialog through the fragment field,
		// so that field must still hold a dialog when a button is pressed.
		fragment.materialDialog.dismiss();
		fragment.materialDialog = null;
	}

	@Override
	public void onNegative(MaterialDialog dialog)
	{
		camera.startFirmwareUpdate();

		fragment.requestListRefresh();

		fragment.materialDialog.dismiss();
		fragment.materialDialog = null;
	}

	@Override
	public void onNeutral(MaterialDialog dialog)
	{
		fragment.materialDialog.dismiss();
		fragment.materialDialog = null;
	}
}
