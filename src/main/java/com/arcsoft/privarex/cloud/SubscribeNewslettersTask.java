/*
 * Turns the account's newsletter subscription on or off on a background thread and reports the SDK
 * result code to a SubscribeNewslettersListener.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

public class SubscribeNewslettersTask extends BaseAsyncTask<Boolean, Void, Integer> {

	private final String logTag = "SubscribeNewslettersTask";

	private final SubscribeNewslettersListener listener;

	public SubscribeNewslettersTask(SubscribeNewslettersListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Boolean... params) {
		// Needs one non-null Boolean argument; a missing one throws on indexing and a null one
		// throws on unboxing.
		boolean subscribe = params[0];
		Logger.verbose(logTag, String.format(
				"SubscribeNewsletters start: subscribe=[%s]", subscribe));

		// The SDK takes the flag as 1 for subscribed and 0 for not.
		int subscribeInt = subscribe ? 1 : 0;
		int result = CoreCloudAPI.getInstance().changeSubscribe(subscribeInt);

		Logger.info(logTag, "SubscribeNewsletters end, result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onResult(result);
		}
	}
}
