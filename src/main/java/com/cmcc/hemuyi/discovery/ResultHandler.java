/*
 * Runs the outcomes posted by PeerListener, the timeout and the countdown thread. Codes 0 to 3
 * each end the attempt by stopping connecting, then report success, show a failure dialog or
 * notify a failure. Code 4 only refreshes the countdown text.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

class ResultHandler extends Handler {

	final AddCameraThirdPartConnectingFragment fragment;

	ResultHandler(AddCameraThirdPartConnectingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("AddCameraThirdPartConnectingFragment", "mHandler result: " + msg.what + "  mSrcid:" + this.fragment.srcId);
		switch (msg.what) {
			case 0:
				fragment.handler.removeMessages(2);
				fragment.stopConnecting();
				// The id and name are handed over through static setters before the success
				// message goes to the host.
				BaseCameraFragment.setDeviceId(fragment.srcId);
				BaseCameraFragment.setDeviceName(fragment.cameraName);
				fragment.notifyHostMessage("add_camera_success");
				break;
			case 1:
				//摄像头已添加过
				fragment.handler.removeMessages(2);
				fragment.stopConnecting();
				// Codes 1 and 3 restart the controller connection before the dialog; the dialog's
				// close button then finishes the activity.
				fragment.getController().startConnection();
				fragment.showFailedDialog(
						fragment.getString(R.string.uh_oh),
						fragment.getString(R.string.already_registered));
				break;
			case 2:
				//添加摄像设备连接超时
				fragment.stopConnecting();
				//已有摄像头 id 且摄像头名称不为空时，认为摄像头添加成功
				if (!TextUtils.isEmpty(fragment.srcId) && !TextUtils.isEmpty(fragment.cameraName)) {
					fragment.notifyHostMessage("add_camera_success");
				} else {
					fragment.notifyHostMessage("scan_qrcode_failed");
				}
				break;
			case 3:
				//另一用户正在为这一设备进行添加操作
				fragment.handler.removeMessages(2);
				fragment.stopConnecting();
				fragment.getController().startConnection();
				fragment.showFailedDialog(
						fragment.getString(R.string.uh_oh),
						fragment.getString(R.string.other_operation_is_adding_on_this_camera));

				break;
			case 4:
				fragment.updateCountdown();
				break;

			default:
				break;
		}
	}
}
