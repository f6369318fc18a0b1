/*
 * Receives the results WeChat sends back to this app and hands each one to the subclass's
 * handleResult. The SDK handle created in onCreate routes each incoming intent to eventHandler,
 * and every request or response ends with finish(). WeixinShare.setApp must have been called
 * first, because the app id is read through WeixinShare.getApp().
 */
package com.arcsoft.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXEntryActivity extends Activity{
	
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeixinShare.getApp().getAppId(), false);
		api.registerApp(WeixinShare.getApp().getAppId());
		api.handleIntent(getIntent(), eventHandler);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent() in step with the intent just handled.
		setIntent(intent);
		api.handleIntent(intent, eventHandler);
	}

	protected abstract void handleResult(int errCode);
	
	private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
		
		@Override
		public void onReq(BaseReq req) {
			switch (req.getType()) {
			default:
				break;
			}
			finish();
		}
		
		@Override
		public void onResp(BaseResp resp) {
			handleResult(resp.errCode);
			finish();
		}
	};
}
