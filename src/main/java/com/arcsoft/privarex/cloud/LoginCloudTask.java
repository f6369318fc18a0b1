/*
 * Signs in to the cloud service on a background thread, either by validating a stored access token
 * or by submitting an account name and password, and hands the return code and account details to
 * a LoginCloudListener. onPreExecute creates the account info object, doInBackground fills it and
 * onPostExecute passes it on, so the three steps share it in that order. Analytics steps are
 * recorded before the request and after it completes.
 */
package com.arcsoft.privarex.cloud;

import android.text.TextUtils;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.ContextProvider;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class LoginCloudTask extends BaseAsyncTask<String, Void, Integer> {

	private LoginCloudListener listener;
	private CoreCloudDef.CoreAccountInfo accountInfo;

	public LoginCloudTask(LoginCloudListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		accountInfo = new CoreCloudDef.CoreAccountInfo();
		
		//统计连接云服务器的耗时
		StatisticUtils.recordStep(EventType.CloudLogin, ConnectionStep.Step2);
	}
	
	/**
	 * Expects four strings in order: account name, password, unified-id flag and access token;
	 * fewer than four throws ArrayIndexOutOfBoundsException. The flag is true only for "true" in
	 * any letter case, so null or any other text selects email login.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		String username = params[0];
		String password = params[1];
		boolean unified = Boolean.parseBoolean(params[2]);
		String accessToken = params[3];

		int ret;
		// A null or empty token falls through to the password login below.
		if (!TextUtils.isEmpty(accessToken)) {
			CoreCloudDef.CoreAccessTokenResultParam ar = new CoreCloudDef.CoreAccessTokenResultParam();
			Logger.debug("LoginCloudTask", String.format("LoginCloud with token, account=[%s]", username));
			CoreCloudAPI.getInstance().setAccessToken(accessToken);
			ret = CoreCloudAPI.getInstance().accessToken(ContextProvider.getContext(),
					P2pManager.buildFullUserId(IPCamApplication.getAppContext()), ar);
			Logger.debug("LoginCloudTask", String.format("LoginCloud with token, ret=[%s]", ret));
			
			// Account info is copied from the token result whatever ret is, so a failed call still
			// passes on whatever the result object holds; the stored token is the one supplied,
			// not one returned by the call.
			accountInfo.szEmail = ar.szEmail;
			accountInfo.szProductID = String.valueOf(ar.ulProductID);
			accountInfo.szToken = accessToken;
			accountInfo.szUserName = ar.szUserName;
			accountInfo.szUnifiedId = ar.szUnifiedId;
			accountInfo.ulUserID = ar.ulUserID;
			accountInfo.nSubscribe = ar.nSubscribe;
			accountInfo.szMobile = ar.szMobile;
			accountInfo.ulVipnum = ar.ulVipnum;
			accountInfo.szAndmuToken = ar.szAndmuToken;
			accountInfo.ulPersonTag = ar.ulPersonTag;
			
		} else {
			CoreCloudDef.CoreLoginParam param = new CoreCloudDef.CoreLoginParam();
			if (unified) {
				param.szUnifiedId = username;
			} else {
				param.szEmail = username;
			}
			param.szPassword = password;
			
			Logger.debug("LoginCloudTask", String.format("LoginCloud, account=[%s]", username));
			ret = CoreCloudAPI.getInstance().login(param, accountInfo);
			Logger.debug("LoginCloudTask", String.format("LoginCloud, ret=[%s]", ret));
		}
		
		Logger.debug("LoginCloudTask", "login ret = " + ret + ", isTokenEmpty = " + TextUtils.isEmpty(accountInfo.szToken));
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		//统计连接云服务器的耗时
		StatisticUtils.recordStep(EventType.CloudLogin, ConnectionStep.Step3);
		
		if (null != listener) {
			listener.onLoginFinished(this, result, accountInfo);
		}
	}
}
