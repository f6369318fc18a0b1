/*
 * Handles the result of a password reset; the progress dialog is dismissed first in every case. A
 * result of 0 shows a success toast and closes the activity. Five specific error codes each show a
 * dialog with their own message. Any other code shows a failure toast and leaves the activity
 * open.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.cloud.ResetPasswordListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class ChangePasswordCallback implements ResetPasswordListener {
	final ActivityForgetPassword activity;

	ChangePasswordCallback(ActivityForgetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode) {
		this.activity.dismissProgressDialog();

		if (resultCode == 0) {
			DeviceUtils.showToast(this.activity.getApplicationContext(),
					R.string.change_password_success);
			this.activity.finish();
		} else if (resultCode == 11600) {
			this.activity
					.showMessageDialog(
							this.activity.getString(R.string.hmm),
							R.string.smb_login_checkcode_incorrect);
		} else if (resultCode == 11602) {
			this.activity.showMessageDialog(
					this.activity.getString(R.string.info_title),
					R.string.smb_login_checkcode_overdue);
		} else if (resultCode == 11604) {
			this.activity.showMessageDialog(
					this.activity.getString(R.string.info_title),
					R.string.smb_login_account_not_exist);
		} else if (resultCode == 11605) {
			this.activity.showMessageDialog(
					this.activity.getString(R.string.info_title),
					R.string.register_send_check_code_failed);
		} else if (resultCode == 11606) {
			this.activity.showMessageDialog(
					this.activity.getString(R.string.info_title),
					R.string.register_send_check_code_frequently);
		} else
			DeviceUtils.showToast(this.activity.getApplicationContext(),
					R.string.change_password_failed);
	}
}
