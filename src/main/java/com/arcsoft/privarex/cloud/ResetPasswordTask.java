/*
 * Resets an account password from a phone number, new password and check code on a background
 * thread, and reports the SDK result code to a ResetPasswordListener unless the task was
 * cancelled.
 */
package com.arcsoft.privarex.cloud;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class ResetPasswordTask extends BaseAsyncTask<Void, Void, Integer> {
	
	private final String phone;
	private final String newPassword;
	private final String checkCode;
	private final ResetPasswordListener listener;

	public ResetPasswordTask(String phone, String newPassword, String checkCode, ResetPasswordListener listener) {
		this.phone = phone;
		this.newPassword = newPassword;
		this.checkCode = checkCode;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		
		// A non-empty check code is logged as "***"; only a null or empty one is logged as it is.
		Logger.debug("ResetPasswordTask", 
				String.format("reset password start, phone=[%s], code=[%s]",
						phone, TextUtils.isEmpty(checkCode) ? checkCode : "***"));
		
		CoreCloudDef.CoreRestPasswdParam param = new CoreCloudDef.CoreRestPasswdParam();
		param.szAccout = phone;
		param.szNewPassword = newPassword;
		param.szCheckCode = checkCode;
		int result = CoreCloudAPI.getInstance().ResetPassword(param);
		
		Logger.debug("ResetPasswordTask", 
				String.format("reset password end, result=[%s]", result));
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// A cancelled task delivers no result, so the listener never hears about it.
		if (!isCancelled()) {
			if (null != listener) {
				listener.onResult(result);
			}
		}
	}
}
