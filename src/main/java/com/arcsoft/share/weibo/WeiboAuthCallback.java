/*
 * Default authorization listener that WeiboAuthorizer uses when it was given none. A valid token
 * is written into the owner's accessToken field and saved through WeiboTokenStore, while an
 * invalid one only logs the returned code. Errors and cancellation are ignored.
 */
package com.arcsoft.share.weibo;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博认证授权回调类。
 * 当授权成功后，保存该 access_token。
 */
class WeiboAuthCallback implements WeiboAuthListener {

	final WeiboAuthorizer owner;
	
    WeiboAuthCallback(WeiboAuthorizer owner) {
        this.owner = owner;
    }
    
	@Override
	public void onComplete(Bundle bundle) {
		// 从 Bundle 中解析 Token
        owner.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (owner.accessToken.isSessionValid()) {
        	// 保存 Token
            WeiboTokenStore.saveToken(owner.activity, owner.accessToken);
        } else {
            String code = bundle.getString("code");
            Log.i("weibo", "Auth error Obtained the code: " + code);
        }
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

	@Override
	public void onCancel() {
	}

}
