/*
 * Requests a check code for a phone number. doInBackground calls getCheckCode2, which sends phone
 * and codeType in a CoreSendParam and returns the getCheckCode result. onPostExecute passes that
 * result to deliverResult.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class GetCheckCodeTask extends BaseAsyncTask<Void, Void, Integer> {

	private String phone;
	/**
	 * The session id is not sent to the server; it is only handed back to the listener with the
	 * result.
	 */
	private String sessionId;
	private int codeType;
	private CheckCodeListener callback;

	@Override
	protected Integer doInBackground(Void... params) {
		return this.getCheckCode2(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		this.deliverResult(result);
	}
	
	public GetCheckCodeTask(String phone, String sessionId, int codeType, CheckCodeListener callback) {
		this.phone = phone;
		this.sessionId = sessionId;
		this.codeType = codeType;
		this.callback = callback;
	}

	protected Integer getCheckCode2(Void... params) {
		CoreCloudDef.CoreSendParam param = new CoreCloudDef.CoreSendParam();
		param.szMobile = this.phone;
		param.szType = this.codeType;
		Logger.debug("GetCloudCheckCodeTask", String.format("GetCloudCheckCodeTask start, phone=[%s], type=[%s]",
				new Object[] { this.phone, Integer.valueOf(this.codeType) }));
		int result = CoreCloudAPI.getInstance().getCheckCode(param);
		Logger.debug("GetCloudCheckCodeTask", String.format("GetCloudCheckCodeTask end, result=[%s]",
				new Object[] { Integer.valueOf(result) }));
		return Integer.valueOf(result);
	}

	protected void deliverResult(Integer value) {
		// The listener is skipped when the task was cancelled or no listener was given, so a
		// cancelled request reports nothing.
		if (!this.isCancelled() && this.callback != null) {
			this.callback.onResult(value, this.phone, this.sessionId);
		}
	}

}
