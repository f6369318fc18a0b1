/*
 * Registers a new cloud account on a background thread, by email or by phone number with a check
 * code, and reports the result code and an AccountBean to a RegisterResultListener. The
 * constructor chosen decides which identifier is set; the other stays null and is sent as null.
 * doInBackground builds the registration request, logs it with the check code masked, records
 * analytics steps around the call and keeps the bean for onPostExecute.
 */
package com.arcsoft.privarex.cloud;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreAccountInfo;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreRegisterParam;

public class RegisterAccountTask extends BaseAsyncTask<Void, Void, Integer> {

	private final String logTag = "RegisterAccountTask"; 
	
	private String email;
	private String phone;
	private String password;
	private String checkCode; 
	private int subscribe;
	private final RegisterResultListener listener;
	private AccountBean accountBean;

	public RegisterAccountTask(String email, String password, int subscribe,
			RegisterResultListener listener) {
		this.email = email;
		this.password = password;
		this.subscribe = subscribe;
		this.listener = listener;
	}
	
	/**
	 * Phone registration leaves email null, so phone must be non-empty or the user name step below
	 * dereferences null.
	 */
	public RegisterAccountTask(String phone, String password, String checkCode,
			int subscribe, RegisterResultListener listener) {
		this.phone = phone;
		this.password = password;
		this.checkCode = checkCode;
		this.subscribe = subscribe;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		StatisticUtils.recordStep(EventType.Register, ConnectionStep.Step1);
		
		CoreCloudDef.CoreAccountInfo regRet = new CoreAccountInfo();
		CoreCloudDef.CoreRegisterParam regParam = new CoreRegisterParam();
		regParam.szEmail = email;
		regParam.szMobile = phone;
		regParam.szPassword = password;
		regParam.szCheckCode = checkCode;
		// The user name prefers the phone, then the email if it is at most 50 characters, else
		// "Undefined"; a 51-character email with no phone registers as "Undefined".
		regParam.szUserName = !TextUtils.isEmpty(phone) 
			? phone : (email.length() <= 50 ? email : "Undefined");
		// With activation required, the account is not activated directly and a mail is sent
		// unless mail is disabled; otherwise it is activated directly and no mail is sent.
		regParam.bDirectlyActivate = !AppConfig.activationRequired; // Active directly
		regParam.bSendActivateEmail = !AppConfig.activateMailDisabled && AppConfig.activationRequired; // Send activation mail
		regParam.nSubscribe = subscribe;

		Logger.verbose(logTag, String.format(
				"Register to cloud start: email=[%s], phone=[%s], code=[%s], active=[%s], sendemail=[%s], subscribe=[%s]",
				email, phone, TextUtils.isEmpty(checkCode) ? checkCode : "***", 
				regParam.bDirectlyActivate, // Active directly
				regParam.bSendActivateEmail, // Send activation mail
				subscribe // Newsletter
				));
		int result = CoreCloudAPI.getInstance().register(regParam, regRet);
		
		Logger.info(logTag, String.format(
				"Register to cloud info: email=[%s], status=[%s], space=[%s]", 
				regRet.szEmail, regRet.eUserStatus, regRet.llMaxSpace));
		
		StatisticUtils.recordStep(EventType.Register, ConnectionStep.Step2);
		
		Logger.info(logTag, "Register to cloud end, result=" + result);
		// The bean is built from the returned info even when result signals failure.
		accountBean = new AccountBean(regRet, password);
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onRegisterResult(result, accountBean);
		}
	}
}
