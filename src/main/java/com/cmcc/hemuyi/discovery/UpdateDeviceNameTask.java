/*
 * Renames a newly added device in the background, then decides how the add flow ends. onPreExecute
 * shows a progress dialog and fills in a default name when none was typed. doInBackground sends
 * the rename. onPostExecute dismisses the dialog, then either posts a StatusResult and finishes
 * the host activity or shows a failure toast.
 */
package com.cmcc.hemuyi.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import org.greenrobot.eventbus.EventBus;

class UpdateDeviceNameTask extends
		BaseAsyncTask<Void, Void, Boolean> {
	final AddDeviceSuccessFragment fragment;
	private String deviceId;
	private String deviceName;
	private boolean usingDefaultName = false;

	public UpdateDeviceNameTask(AddDeviceSuccessFragment fragment,
			String deviceId, String deviceName) {
		this.fragment = fragment;
		this.deviceId = deviceId;
		this.deviceName = deviceName;
	}

	protected void onPreExecute() {
		DeviceUtils.showProgressDialog(this.fragment.hostActivity, R.string.connecting_message);
		// For an empty name, gateway codes 101 to 103 get a fixed string resource and every other
		// code gets the added device's type name; usingDefaultName is then set.
		if (TextUtils.isEmpty(this.deviceName)) {
			this.usingDefaultName = true;
			if (this.fragment.getStatusCode() == 101
					|| this.fragment.getStatusCode() == 103
					|| this.fragment.getStatusCode() == 102) {
				this.deviceName = this.fragment
						.getString(R.string.add_device_select_model_header_gateway);
			} else
				this.deviceName = this.fragment
						.getCallback().getDevice()
						.getDeviceTypeName();
		}
	}

	/**
	 * Success means updateDeviceInfo returned 0. An empty ID or name returns false without making
	 * the call.
	 */
	protected Boolean doInBackground(Void[] params) {
		if ((!TextUtils.isEmpty(this.deviceId))
				&& (!TextUtils.isEmpty(this.deviceName))) {
			int result = AndLinkManager.updateDeviceInfo(this.deviceId,
					this.deviceName, "");
			return Boolean.valueOf(result == 0);
		}
		return Boolean.valueOf(false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		DeviceUtils.dismissProgressDialog();

		Logger.debug(
				"AddDeviceSuccessFragment",
				String.format("Update device name result=[%s]",
						new Object[] { result }));
		// With a default name the flow finishes even when the rename failed. For example, a blank
		// name on code 201 posts StatusResult(14) and closes the activity whatever the result;
		// gateway codes post 5 instead.
		if ((result.booleanValue()) || (this.usingDefaultName)) {
			if ((this.fragment.getStatusCode() == 101)
					|| (this.fragment.getStatusCode() == 103)
					|| (this.fragment.getStatusCode() == 102))
				EventBus.getDefault().post(
						new StatusResult(5));
			else {
				EventBus.getDefault().post(
						new StatusResult(14));
			}
			this.fragment.hostActivity.finish();
		} else {
			DeviceUtils.showToast(this.fragment.appContext,
					this.fragment.getString(R.string.update_device_name_failed));
		}
	}
}
