/*
 * Callback giving back the finished login task, its return code and the filled account info.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreAccountInfo;

interface LoginCloudListener {
	public void onLoginFinished(LoginCloudTask task, int result,  CoreAccountInfo accInfo);
}
