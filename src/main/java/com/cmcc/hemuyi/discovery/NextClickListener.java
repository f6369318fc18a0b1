package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * 下一步
 *
 */
class NextClickListener implements View.OnClickListener {

	final AddCameraSmartConfigFragment fragment;

	NextClickListener(AddCameraSmartConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// If the field was never bound, the tap does nothing at all and shows no message.
		if (fragment.macInput != null && fragment.macInput.getText() != null) {
			String macAddress = fragment.macInput.getText().toString();
			Logger.debug(AddCameraSmartConfigFragment.TAG, "macAddress is " + macAddress);
			if (!fragment.isValidMac(macAddress)) {
				DeviceUtils.showToast(fragment.activity, "请输入正确的MAC地址");
				return;
			}
			// The MAC address is passed to the host as its ssid value.
			fragment.getController().setSsid(macAddress);
			// A MAC entered by hand forces the wired C20 path before going to the connecting step, which then looks
			// for the camera of that MAC, not for the one an earlier QR code page found (its id is cleared).
			PrefsHelper.open(fragment.activity, "GeneralInfo").put("com.cmcc.hemuyi.AddCameraC20WithWireless", false).put("com.cmcc.hemuyi.AddHeMuCameraSrcId", "").commit();
			fragment.notifyHostMessage("scan_qrcode_connecting");
		}
	}
}
