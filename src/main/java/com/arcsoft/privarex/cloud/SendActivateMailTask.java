/*
 * Asks the cloud to send the activation mail for one email address on a background thread and
 * passes the SDK result code to a SendActivateMailListener.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

public class SendActivateMailTask extends BaseAsyncTask<Void, Void, Integer> {

	/**
	 * Log lines from this task carry the register task's tag.
	 */
	private final String logTag = "RegisterAccountTask";

	private String email;
	private final SendActivateMailListener listener;

	public SendActivateMailTask(String email, SendActivateMailListener listener) {
		this.email = email;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Logger.verbose(logTag, String.format(
				"sendActivateMail start: email=[%s]", email));

		int result = CoreCloudAPI.getInstance().sendActivateMail(email,
				null);

		Logger.info(logTag, "sendActivateMail end, result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onResult(result);
		}
	}
}
