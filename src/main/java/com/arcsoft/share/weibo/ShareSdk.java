/*
 * Holds the static AppConfig that the Weibo classes read their app key from, so setApp must run
 * before they are built. onResponse receives every share response and acts on none of them.
 */
package com.arcsoft.share.weibo;

import com.arcsoft.share.action.config.AppConfig;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareSdk implements IWeiboHandler.Response {
	
	private static AppConfig app;
	public static void setApp(AppConfig app) {
		ShareSdk.app = app;
	}
	protected static AppConfig getApp() {
		return app;
	}
	
	@Override
	public void onResponse(BaseResponse baseResponse) {
		switch (baseResponse.errCode) {
		default:
			break;
		}
	}

}
